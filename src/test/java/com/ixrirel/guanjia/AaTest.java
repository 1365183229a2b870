/*
 * Drives the app under Robolectric to check shared (AA) entries, using an expense of 90 split
 * among 我, 小王 and 小李 that is later edited, unshared or turned into income. chooseThree builds the
 * split through the tally, label and split screens, then hands the results back innermost first.
 * submit saves the entry and reloads it by title, and links reads its member links by status. tab,
 * openMonth and openEntry reach the home and 账本 tabs, the book's month view and the entry editor.
 * Each test starts its own app and expects the balances that follow from the per-head or total
 * choice.
 */
package com.ixrirel.guanjia;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.account.AccountFunctionActivity;
import com.ixrirel.guanjia.ui.label.LabelAAInstallActivity;
import com.ixrirel.guanjia.ui.label.LabelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AaTest {

	/** 首页's 记一笔 with 聚餐 90, then tv_aa: 我 (preselected), 小王 and 小李 typed in, counted 人均. */
	static TallyActivity chooseThree(MainActivity main) {
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		((EditText) tally.findViewById(R.id.et_title)).setText("聚餐");
		((EditText) tally.findViewById(R.id.et_amount)).setText("90");
		tally.findViewById(R.id.tv_aa).performClick();
		LabelActivity label = AppTestSupport.next(tally, LabelActivity.class);
		EditText name = label.findViewById(R.id.et_label);
		for (String member : new String[]{"小王", "小李"}) {
			name.setText(member);
			name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		// 我 is already in the input row before anything is typed, so two typed names give three
		// members.
		assertEquals("[我][小王][小李]", AppTestSupport.texts(label.findViewById(R.id.ll_label_input)));
		label.findViewById(R.id.tv_save).performClick();
		LabelAAInstallActivity install = AppTestSupport.next(label, LabelAAInstallActivity.class);
		String split = AppTestSupport.texts(install.getWindow().getDecorView());
		// 90 split three ways gives 30.00 per head; nothing is settled yet, so 未结清 is empty.
		assertTrue(split, split.contains("[总金额：90.00][人均：30.00][未结清：]"));
		// Choosing per head here is what the first test later finds saved as AA type 2.
		install.findViewById(R.id.tv_aa_label_rj_amount).performClick();
		install.findViewById(R.id.tv_save).performClick();
		// Results go back innermost first: the split screen to the label screen, then the label
		// screen to the tally, so each screen has its data before it passes it on.
		AppTestSupport.returnResult(label, install);
		AppTestSupport.returnResult(tally, label);
		return tally;
	}

	private static InvoiceEntity submit(TallyActivity tally) throws Exception {
		tally.findViewById(R.id.tally_submit).performClick();
		// Saving finishes the activity; waiting for that makes sure the record is written before
		// it is queried.
		AppTestSupport.waitFor(tally::isFinishing);
		// Each test saves at most one 聚餐, so the first match is the entry just saved.
		return DataSupport.where("title = ?", "聚餐").find(InvoiceEntity.class).get(0);
	}

	private static List<ReInvoiceMemberEntity> links(InvoiceEntity invoice, String status) {
		// Status "1" selects active links and "2" links an edit removed, which the tests below
		// count separately.
		return DataSupport.where("invoicemicrotime = ? and status = ?", invoice.getMicroTime(), status).find(ReInvoiceMemberEntity.class);
	}

	/** Switches to the tab and returns the texts it shows once they hold the expected part. */
	private static String tab(MainActivity main, int index, final String expected) throws Exception {
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(index);
		final View content = main.findViewById(R.id.tabContent);
		// The tab fills in asynchronously, so its texts are polled until the expected part
		// appears; reading earlier would compare stale text.
		AppTestSupport.waitFor(() -> AppTestSupport.texts(content).contains(expected));
		return AppTestSupport.texts(content);
	}

	/** 账本, then the book in use (日常): its month view. */
	private static AccountFunctionActivity openMonth(MainActivity main, String balance) throws Exception {
		tab(main, 1, "[日常][" + balance + "]");
		ListView used = main.findViewById(R.id.account_listview);
		// Row 1 holds 日常, the book in use, whose balance the caller has just waited for.
		used.performItemClick(used.getChildAt(1), 1, 0);
		AccountFunctionActivity month = AppTestSupport.next(main, AccountFunctionActivity.class);
		// Lets the month's load finish before callers read its rows.
		AppTestSupport.settle();
		return month;
	}

	/** The month view's first entry opened for editing. */
	private static TallyActivity openEntry(AccountFunctionActivity month) {
		ListView list = month.findViewById(R.id.lv_account);
		list.performItemClick(list.getChildAt(0), 0, 0);
		return AppTestSupport.next(month, TallyActivity.class);
	}

	private static View box(ViewGroup boxes, String text) {
		for (int i = 0; i < boxes.getChildCount(); i++)
			if (text.equals(((TextView) boxes.getChildAt(i)).getText().toString()))
				return boxes.getChildAt(i);
		// Fails the test with the missing text instead of returning null to the caller.
		throw new AssertionError("no box " + text);
	}

	@Test
	public void sharingAmongThreePerHeadSavesThreeLinksAndHomeCountsTheShare() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		InvoiceEntity dinner = submit(chooseThree(main));
		// Sub type 2 marks an entry with members; AA type 2 is the per-head choice made in
		// chooseThree.
		assertEquals(2, dinner.getSubType());
		assertEquals(2, dinner.getAAType());
		assertEquals(3, links(dinner, "1").size());
		// Only the user's share, 90 / 3 = 30, reaches the book and the total, and the home tab
		// counts the same 30.00 as spent.
		tab(main, 1, "[账本][总账][-30.00][日常][-30.00]");
		tab(main, 0, "[支出][30.00][收入][0.00]");
	}

	@Test
	public void monthViewCountsTheShareAndItsPopupShowsTotalShareAndMembers() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		submit(chooseThree(main));
		AccountFunctionActivity month = openMonth(main, "-30.00");
		String view = AppTestSupport.texts(month.findViewById(R.id.sv_account_function));
		assertTrue(view, view.contains("[收支差：-30.00]") && view.contains("[聚餐]") && view.contains("[支出30.00]"));
		// tv_experd shows the month's expense, again the 30.00 share and not the 90.
		assertEquals("30.00", ((TextView) month.findViewById(R.id.tv_experd)).getText().toString());
		ListView list = month.findViewById(R.id.lv_account);
		// Tapping the row's AA area opens the detail popup with the full amount and the member
		// names.
		list.getChildAt(0).findViewById(R.id.ll_aa).performClick();
		String popup = AppTestSupport.texts(month.findViewById(R.id.rl_aa_pop_detail));
		assertTrue(popup, popup.contains("[总金额：90.00]") && popup.contains("[人均：30.00]") && popup.contains("[我,小王,小李,]"));
	}

	@Test
	public void editingTheMembersFromThePopupDropsOneAndCountsTheTotal() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		InvoiceEntity dinner = submit(chooseThree(main));
		TallyActivity edit = openEntry(openMonth(main, "-30.00"));
		edit.findViewById(R.id.tv_aa).performClick();
		edit.findViewById(R.id.tv_aa_pop_remind).performClick();
		LabelActivity label = AppTestSupport.next(edit, LabelActivity.class);
		assertEquals("[我][小王][小李]", AppTestSupport.texts(label.findViewById(R.id.ll_label_input)));
		// Unticking 小李 in the box list removes it from the input row.
		box(label.findViewById(R.id.ll_label), "小李").performClick();
		assertEquals("[我][小王]", AppTestSupport.texts(label.findViewById(R.id.ll_label_input)));
		label.findViewById(R.id.tv_save).performClick();
		LabelAAInstallActivity install = AppTestSupport.next(label, LabelAAInstallActivity.class);
		// With two members left, 90 / 2 = 45.00 per head.
		assertTrue(AppTestSupport.texts(install.getWindow().getDecorView()).contains("[人均：45.00]"));
		// Choosing the total instead saves AA type 1, so the whole 90 counts, as the home tab then
		// shows.
		install.findViewById(R.id.tv_aa_label_zz_amount).performClick();
		install.findViewById(R.id.tv_save).performClick();
		AppTestSupport.returnResult(label, install);
		AppTestSupport.returnResult(edit, label);
		InvoiceEntity saved = submit(edit);
		assertEquals(1, saved.getAAType());
		// 小李's link is kept with status 2 rather than deleted, so there are 2 active links and 1
		// removed link.
		assertEquals(2, links(dinner, "1").size());
		assertEquals(1, links(dinner, "2").size());
		tab(main, 0, "[支出][90.00][收入][0.00]");
	}

	@Test
	public void clearingTheMembersFromThePopupMakesAnOrdinaryEntry() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		InvoiceEntity dinner = submit(chooseThree(main));
		TallyActivity edit = openEntry(openMonth(main, "-30.00"));
		edit.findViewById(R.id.tv_aa).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_aa_pop).getVisibility());
		// Clearing the members turns the entry into an ordinary one: sub and AA type become 0, all
		// three links move to status 2, and the full 90 counts.
		edit.findViewById(R.id.tv_aa_pop_relevance).performClick();
		InvoiceEntity plain = submit(edit);
		assertEquals(0, plain.getSubType());
		assertEquals(0, plain.getAAType());
		assertEquals(0, links(dinner, "1").size());
		assertEquals(3, links(dinner, "2").size());
		tab(main, 0, "[支出][90.00][收入][0.00]");
	}

	@Test
	public void anEntryThatLeavesAaKeepsNoSplitAndDeletesByItsAmount() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		// Fewer than two members: no next screen, a hint.
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity first = AppTestSupport.next(main, TallyActivity.class);
		((EditText) first.findViewById(R.id.et_amount)).setText("90");
		first.findViewById(R.id.tv_aa).performClick();
		LabelActivity alone = AppTestSupport.next(first, LabelActivity.class);
		alone.findViewById(R.id.tv_save).performClick();
		// With only 我 chosen, saving shows the hint toast and starts no split screen.
		assertEquals(alone.getString(R.string.label_aa_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(alone).getNextStartedActivity());

		// Members chosen, then 收入: an ordinary income, and deleting it takes back all 90.
		TallyActivity tally = chooseThree(main);
		// Switching to 收入 after choosing members drops the split, so the entry saves as ordinary
		// income of 90.
		tally.findViewById(R.id.iv_shouru).performClick();
		InvoiceEntity income = submit(tally);
		assertEquals(0, income.getSubType());
		assertEquals(0, income.getAAType());
		TallyActivity edit = openEntry(openMonth(main, "90.00"));
		edit.findViewById(R.id.iv_more).performClick();
		edit.findViewById(R.id.tv_delete_pop_remind).performClick();
		AppTestSupport.waitFor(edit::isFinishing);
		// Deleting takes back the whole 90, not a 30 share, so the book's balance returns to 0.
		AccountEntity book = DataSupport.where("accountbookid = ?", "" + income.getAccountBookId()).find(AccountEntity.class).get(0);
		assertEquals(0.0, Double.parseDouble(book.getBalance()), 0.001);
	}
}
