/*
 * Writes data straight into the LitePal tables the way the tally and label screens save it, then
 * drives the 账本 tab and the screens reached from it under Robolectric. recordMonth provides the
 * figures most tests assert: in 日常, this month's 午餐, 超市 and 工资 plus last month's 电影, and in 旅游,
 * 门票. record and link write entries and member links, and balance reads a book's stored balance.
 * The helpers under "the screens" open books, management screens and dialogs and read back
 * bracketed texts. The dialog helpers act on whichever dialog was shown last, so each must follow
 * the click that opens it.
 */
package com.ixrirel.guanjia;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.account.AccountFunctionActivity;
import com.ixrirel.guanjia.ui.account.AccountManageActivity;
import com.ixrirel.guanjia.ui.account.DeleteAccountDataAcitivity;
import com.ixrirel.guanjia.ui.account.SearchAccountActivity;
import com.ixrirel.guanjia.ui.account.SearchDetailActivity;
import com.ixrirel.guanjia.ui.account.SearchResultActivity;
import com.ixrirel.guanjia.ui.account.SearchWithConditionActivity;
import com.ixrirel.guanjia.ui.label.LabelActivity;
import com.ixrirel.guanjia.ui.label.LabelManageActivity;
import com.ixrirel.guanjia.ui.label.MemberManageActivity;
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementActivity;
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementJieDaiActivity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 账本 tab: books and their balances, a book's months, search, condition search, tags, members, clearing data. */
@RunWith(RobolectricTestRunner.class)
public class AccountBooksTest {

	/**
	 * Book ids of 日常 and 旅游, written as accountbookid by record and expected as the accountid
	 * extra of the screens opened for a book.
	 */
	private static final int RICHANG = 6, LVYOU = 4;

	/** Today, another day of this month, a day of last month ("yyyy-MM-dd"). */
	private final String today = DateUtil.formatDate(System.currentTimeMillis());
	/**
	 * The 1st of this month, or the 2nd when today is the 1st, so otherDay is always a different
	 * day in the same month.
	 */
	private final String otherDay = today.substring(0, 8) + (today.endsWith("-01") ? "02" : "01");
	/**
	 * Day 15 exists in every month, so moving it one month back cannot land on a missing day.
	 */
	private final String lastMonth = DateUtil.shiftDate(today.substring(0, 8) + "15", 0, -1, 0);

	@Test
	public void booksShowThisMonthsBalancesHideAndReopen() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		recordMonth();
		openBooks(main);
		// The first call only reaches the tab; the second switches away and back, so the balances
		// checked are those shown when the tab is reopened.
		final View content = openBooks(main); // to 首页 and back
		String texts = AppTestSupport.texts(content);
		// Only this month counts: 日常 is 200 − 25.50 − 60 = 114.50 with 电影 left out, 旅游 is −30.00,
		// and 总账 is their sum, 84.50.
		assertTrue(texts, texts.startsWith("[账本][总账][84.50][旅游][-30.00][日常][114.50]"));
		ListView used = content.findViewById(R.id.account_listview);
		ListView others = content.findViewById(R.id.lv_account);
		// With both books in use, row 1 is 旅游 and row 2 is 日常.
		assertEquals(RICHANG, openFrom(main, used, 2).getIntent().getIntExtra("accountid", 0));

		// Long-pressing and confirming hides 旅游, so 日常 moves up to row 1.
		longClick(used, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> !AppTestSupport.texts(used).contains("[旅游]"));
		assertTrue(AppTestSupport.texts(used).endsWith("[日常][114.50]"));
		assertEquals(RICHANG, openFrom(main, used, 1).getIntent().getIntExtra("accountid", 0));

		String below = AppTestSupport.texts(others);
		assertTrue(below, below.contains("[旅游][" + main.getString(R.string.l1_account_hidden) + "]"));
		// The row is found by splitting the texts before [旅游] at "]["; two texts before it give
		// row 2.
		longClick(others, below.substring(0, below.indexOf("[旅游]")).split("\\]\\[").length);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming on the hidden book brings it back, and the tab returns to the first view's
		// totals.
		AppTestSupport.waitFor(() -> AppTestSupport.texts(content).startsWith("[账本][总账][84.50][旅游][-30.00][日常][114.50]"));
	}

	@Test
	public void monthViewTotalsDaysAndMonths() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		recordMonth();
		final AccountFunctionActivity book = openFrom(main, openBooks(main).findViewById(R.id.account_listview), 2);
		AppTestSupport.settle();
		String month = AppTestSupport.texts(book.getWindow().getDecorView());
		// 支出 85.50 is 25.50 + 60, 收入 is 200, and 结余 is 200 − 85.50 = 114.50.
		assertTrue(month, month.contains("[日常][" + DateUtil.getCurrentMonth() + "][结余][114.50][收入][200.00][支出][85.50]"));
		assertTrue(month, month.contains("[收支差：-25.50][12:00][午餐][餐饮][支出25.50]"));
		// otherDay's header ends with its weekday name and sums 200 − 60 = 140.00.
		assertTrue(month, month.contains(" " + DateUtil.getWeekdayName(otherDay) + "][收支差：140.00]"));

		book.findViewById(R.id.iv_lastmonth).performClick();
		AppTestSupport.settle();
		month = AppTestSupport.texts(book.getWindow().getDecorView());
		// Last month holds only 电影, so 结余 is −40 with no income.
		assertTrue(month, month.contains("[结余][-40.00][收入][0.00][支出][40.00][" + lastMonth));
		assertTrue(month, month.contains("[收支差：-40.00][12:00][电影][支出40.00]"));
		book.findViewById(R.id.iv_nextmonth).performClick();
		AppTestSupport.settle();
		assertTrue(AppTestSupport.texts(book.getWindow().getDecorView()).contains("[结余][114.50][收入][200.00][支出][85.50]"));

		// a month back and forth and the screen paused and resumed, all before any load ends: a row
		// tapped meanwhile opens the entry it shows, then the month shows its rows and sums once
		List<Runnable> loads = new ArrayList<>();
		// AsyncTask runnables are queued in loads instead of run, so every load started below
		// stays pending.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		book.findViewById(R.id.iv_lastmonth).performClick();
		book.findViewById(R.id.iv_nextmonth).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(book);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(book);
		ListView entries = book.findViewById(R.id.lv_account);
		// While the loads wait, the first row still opens this month's 午餐.
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		// Tasks started from here on run normally again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		TallyActivity entry = AppTestSupport.next(book, TallyActivity.class);
		assertEquals("午餐", ((TextView) entry.findViewById(R.id.et_title)).getText().toString());
		// The queued loads run in start order, last month's among them, yet the screen must end on
		// this month without 电影.
		loads.forEach(Runnable::run);
		AppTestSupport.settle();
		month = AppTestSupport.texts(book.getWindow().getDecorView());
		assertTrue(month, month.contains("[结余][114.50][收入][200.00][支出][85.50]") && !month.contains("[电影]"));
		// Recording from the month view opens the tally with 日常 already chosen.
		book.findViewById(R.id.bt_tally).performClick();
		TallyActivity tally = AppTestSupport.next(book, TallyActivity.class);
		assertEquals("日常", ((TextView) tally.findViewById(R.id.tv_tally)).getText().toString());

		// The popup is reopened before each item; the last assertion shows that picking an item
		// closes it.
		book.findViewById(R.id.iv_more).performClick();
		assertEquals(View.VISIBLE, book.findViewById(R.id.rl_account_pop).getVisibility());
		book.findViewById(R.id.tv_account_pop_management).performClick();
		AccountManageActivity manage = AppTestSupport.next(book, AccountManageActivity.class);
		assertEquals("日常管理", ((TextView) manage.findViewById(R.id.tv_title)).getText().toString());
		book.findViewById(R.id.iv_more).performClick();
		book.findViewById(R.id.tv_account_pop_daibaoxiao).performClick();
		// Both reimbursement screens receive the book's id as accountid.
		assertEquals(RICHANG, AppTestSupport.next(book, ReimbursementActivity.class).getIntent().getIntExtra("accountid", 0));
		book.findViewById(R.id.iv_more).performClick();
		book.findViewById(R.id.tv_account_pop_daihuankuan).performClick();
		assertEquals(RICHANG, AppTestSupport.next(book, ReimbursementJieDaiActivity.class).getIntent().getIntExtra("accountid", 0));
		assertEquals(View.GONE, book.findViewById(R.id.rl_account_pop).getVisibility());
	}

	@Test
	public void searchFindsTitlesAndAmountsAndReloadsAfterAnEdit() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		recordMonth();
		// Row 2 of the books in use is 日常.
		AccountManageActivity manage = manage(main, 2);
		manage.findViewById(R.id.ll_account_search).performClick();
		final SearchDetailActivity search = AppTestSupport.next(manage, SearchDetailActivity.class);
		final View screen = search.getWindow().getDecorView();
		search(search, "午");
		// Search results show the stored amount with one decimal, 25.5.
		assertTrue(AppTestSupport.texts(screen), AppTestSupport.texts(screen).contains("[共找到1笔账单][午餐][支出25.5]"));
		// Searching by amount finds the same entry as searching by title.
		search(search, "25.5");
		assertTrue(AppTestSupport.texts(screen), AppTestSupport.texts(screen).contains("[共找到1笔账单][午餐][支出25.5]"));
		search(search, "门票");
		// With no match, the no-data image is shown.
		assertEquals(View.VISIBLE, search.findViewById(R.id.iv_nodata).getVisibility());

		search(search, "午");
		ListView results = search.findViewById(R.id.lv_search_detail);
		results.performItemClick(results.getChildAt(0), 0, 0);
		final TallyActivity entry = AppTestSupport.next(search, TallyActivity.class);
		((TextView) entry.findViewById(R.id.et_title)).setText("午饭");
		entry.findViewById(R.id.tally_submit).performClick();
		AppTestSupport.waitFor(entry::isFinishing);
		// Handing back the edit's result makes the search run again, so the list shows the new
		// title.
		AppTestSupport.returnResult(search, entry);
		AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("[共找到1笔账单][午饭][支出25.5]"));
	}

	@Test
	public void conditionSearchMeetsAmountBookDateTagAndMember() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		recordMonth();
		addMember("小王");
		// 聚餐 is dated the 20th of last month, shares 我 and 小王, carries 餐饮 and is booked whole (AA
		// type 0).
		record("聚餐", 30, lastMonth.substring(0, 8) + "20", true, RICHANG, "餐饮", 0, "我", "小王");
		AccountManageActivity manage = manage(main, 0);
		manage.findViewById(R.id.tv_am_search).performClick();
		SearchWithConditionActivity condition = AppTestSupport.next(manage, SearchWithConditionActivity.class);
		((TextView) condition.findViewById(R.id.et_condition_amount_front)).setText("20");
		((TextView) condition.findViewById(R.id.et_condition_amount_behind)).setText("50");
		condition.findViewById(R.id.tv_condition_account).performClick();
		SearchAccountActivity books = AppTestSupport.next(condition, SearchAccountActivity.class);
		ListView bookList = books.findViewById(R.id.lv_search_account);
		String names = AppTestSupport.texts(bookList);
		// Picks whichever row shows 日常, so the order of the book list does not matter.
		bookList.getChildAt(names.indexOf("[日常]") < names.indexOf("[旅游]") ? 0 : 1).findViewById(R.id.iv_relevance).performClick();
		books.findViewById(R.id.tv_save).performClick();
		AppTestSupport.returnResult(condition, books);
		assertEquals("账本： 日常", ((TextView) condition.findViewById(R.id.tv_condition_account)).getText().toString());
		// Between 20 and 50 in 日常, only 午餐 is found: 超市 60 and 工资 200 fall outside the range, and
		// 电影 40 and 聚餐 30, both last month, are not found before a start date is set.
		assertEquals("[共找到1笔账单][午餐][支出25.5]", results(condition));

		condition.findViewById(R.id.tv_condition_time_front).performClick();
		// The pickers are turned to last month's year, then its month, then day 1.
		pickDate(0, Integer.parseInt(lastMonth.substring(0, 4)), 1, Integer.parseInt(lastMonth.substring(5, 7)), 2, 1);
		assertEquals(lastMonth.substring(0, 8) + "01", ((TextView) condition.findViewById(R.id.tv_condition_time_front)).getText().toString());
		// From the 1st of last month, 电影 and 聚餐 join 午餐.
		assertEquals("[共找到3笔账单][电影][支出40.0][聚餐][支出30.0][午餐][支出25.5]", results(condition));

		condition.findViewById(R.id.tv_condition_label).performClick();
		LabelActivity tags = AppTestSupport.next(condition, LabelActivity.class);
		ViewGroup tagBoxes = tags.findViewById(R.id.ll_label);
		// 餐饮 is the only tag that exists.
		assertEquals("[餐饮]", AppTestSupport.texts(tagBoxes));
		tagBoxes.getChildAt(0).performClick();
		tags.findViewById(R.id.tv_save).performClick();
		AppTestSupport.returnResult(condition, tags);
		// 电影 has no tag, so 餐饮 leaves 聚餐 and 午餐.
		assertEquals("[共找到2笔账单][聚餐][支出30.0][午餐][支出25.5]", results(condition));

		condition.findViewById(R.id.tv_condition_member).performClick();
		LabelActivity members = AppTestSupport.next(condition, LabelActivity.class);
		ViewGroup memberBoxes = members.findViewById(R.id.ll_label);
		assertEquals("[我][小王]", AppTestSupport.texts(memberBoxes));
		// Row 1 is 小王.
		memberBoxes.getChildAt(1).performClick();
		members.findViewById(R.id.tv_save).performClick();
		AppTestSupport.returnResult(condition, members);
		assertEquals("成员： 小王", ((TextView) condition.findViewById(R.id.tv_condition_member)).getText().toString());
		// Only 聚餐 links 小王.
		assertEquals("[共找到1笔账单][聚餐][支出30.0]", results(condition));

		// 小王, then 餐饮, deleted on another device and synced here: no entry has them now
		ContentValues deleted = new ContentValues();
		deleted.put("status", 2);
		// A search that still holds a deleted member or tag matches nothing rather than dropping
		// that condition.
		DataSupport.updateAll(InvoiceMemberEntity.class, deleted, "membername = ?", "小王");
		assertEquals("[共找到0笔账单]", results(condition));
		DataSupport.updateAll(InvoiceTagEntity.class, deleted, "tagname = ?", "餐饮");
		assertEquals("[共找到0笔账单]", results(condition));
	}

	@Test
	public void tagsAndMembersAddRenameAndDelete() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		recordMonth();
		AccountManageActivity manage = manage(main, 2);
		manage.findViewById(R.id.tv_am_label).performClick();
		LabelManageActivity tags = AppTestSupport.next(manage, LabelManageActivity.class);
		ListView tagList = tags.findViewById(R.id.lv_list);
		// tv_save on this screen opens the input dialog for a new tag.
		tags.findViewById(R.id.tv_save).performClick();
		input("交通");
		assertEquals("[餐饮][交通]", rows(tagList));
		TextView first = tagList.getChildAt(0).findViewById(R.id.tv_title);
		// Eleven characters are typed and ten kept, so the title field caps its length at ten.
		first.setText("一二三四五六七八九十百");
		assertEquals("一二三四五六七八九十", first.getText().toString());
		rename(tagList, 0, "工作餐");
		// Renaming row 0 to 工作餐 succeeds.
		assertEquals(tags.getString(R.string.label_edit_success), ShadowToast.getTextOfLatestToast());
		// Row 1 is 交通, deleted after the confirmation dialog.
		longClick(tagList, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[工作餐]", rows(tagList));
		AccountFunctionActivity book = openFrom(main, (ListView) main.findViewById(R.id.account_listview), 2);
		AppTestSupport.settle();
		// The rename shows on entries already tagged, so 午餐 now reads 工作餐.
		assertTrue(AppTestSupport.texts(book.findViewById(R.id.lv_account)).contains("[午餐][工作餐]"));

		manage.findViewById(R.id.tv_am_member).performClick();
		MemberManageActivity members = AppTestSupport.next(manage, MemberManageActivity.class);
		ListView memberList = members.findViewById(R.id.lv_list);
		members.findViewById(R.id.tv_save).performClick();
		input("小王");
		assertEquals("[我][小王]", rows(memberList));
		rename(memberList, 1, "老王");
		assertEquals(members.getString(R.string.member_edit_success), ShadowToast.getTextOfLatestToast());
		rename(memberList, 0, "自己");
		// Renaming 我 is refused with a toast.
		assertEquals(members.getString(R.string.label_text_member_modify), ShadowToast.getTextOfLatestToast());
		longClick(memberList, 0);
		// 我 cannot be deleted either: a toast appears instead of a dialog and the list stays the
		// same.
		assertEquals(members.getString(R.string.label_text_member_delete), ShadowToast.getTextOfLatestToast());
		assertEquals("[我][老王]", rows(memberList));
		longClick(memberList, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[我]", rows(memberList));
		// The deleted member keeps its row, marked with status 2.
		assertEquals(2, DataSupport.where("membername = ?", "老王").find(InvoiceMemberEntity.class).get(0).getStatus());
	}

	@Test
	public void clearingOneBookOrTheTickedOnes() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		recordMonth();
		// Row 1 of the books in use is 旅游.
		AccountFunctionActivity lvyou = openFrom(main, openBooks(main).findViewById(R.id.account_listview), 1);
		lvyou.findViewById(R.id.iv_more).performClick();
		lvyou.findViewById(R.id.tv_account_pop_management).performClick();
		AccountManageActivity manage = AppTestSupport.next(lvyou, AccountManageActivity.class);
		manage.findViewById(R.id.tv_am_delete).performClick();
		// The message counts 旅游's one entry, 门票.
		assertEquals("旅游共有1笔账单，清空后无法恢复，确定继续吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.returnResult(lvyou, manage);
		// The cleared book's month view finishes once the management screen's result comes back.
		assertTrue(lvyou.isFinishing());
		// Clearing marks entries with status 2 instead of removing their rows.
		assertEquals(2, DataSupport.where("title = ?", "门票").find(InvoiceEntity.class).get(0).getStatus());
		MessageEntity notice = DataSupport.findLast(MessageEntity.class);
		assertEquals("清空了1个账本的账单", notice.getTitle());
		assertTrue(notice.getContent(), notice.getContent().endsWith("：旅游1笔"));
		View content = openBooks(main);
		// 旅游, now empty, no longer appears before the unused-books section, and 总账 equals 日常's
		// 114.50.
		assertTrue(AppTestSupport.texts(content), AppTestSupport.texts(content).startsWith("[账本][总账][114.50][日常][114.50][未使用的账本][宝宝]"));

		manage = manage(main, 0);
		manage.findViewById(R.id.tv_am_delete).performClick();
		DeleteAccountDataAcitivity pick = AppTestSupport.next(manage, DeleteAccountDataAcitivity.class);
		ListView books = pick.findViewById(R.id.lv_del_data);
		// Only 日常 still has entries, so it is the only book offered.
		assertEquals("[日常]", AppTestSupport.texts(books));
		books.getChildAt(0).findViewById(R.id.iv_item_state).performClick();
		pick.findViewById(R.id.tv_save).performClick();
		// Four entries: 午餐, 超市, 工资 and 电影.
		assertEquals("日常共有4笔账单，清空后无法恢复，确定继续吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pick.isFinishing());
		// No active invoice remains in any book.
		assertEquals(0, DataSupport.where("status = ?", "1").find(InvoiceEntity.class).size());
		assertEquals("清空了1个账本的账单", DataSupport.findLast(MessageEntity.class).getTitle());
		content = openBooks(main);
		assertTrue(AppTestSupport.texts(content), AppTestSupport.texts(content).startsWith("[账本][总账][0.00][未使用的账本][宝宝]"));
	}

	@Test
	public void aRecycledRowOfTheClearListShowsTheTickOfItsOwnBook() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		recordMonth();
		AccountManageActivity manage = manage(main, 0);
		manage.findViewById(R.id.tv_am_delete).performClick();
		DeleteAccountDataAcitivity pick = AppTestSupport.next(manage, DeleteAccountDataAcitivity.class);
		ListView books = pick.findViewById(R.id.lv_del_data);
		// The order of the two books is not fixed, so the test finds which row shows 日常.
		int richang = AppTestSupport.texts(books.getChildAt(0)).equals("[日常]") ? 0 : 1;
		View row = books.getChildAt(richang);
		row.findViewById(R.id.iv_item_state).performClick();
		// scrolled, the ticked row is reused for 旅游, which the user then ticks too
		books.getAdapter().getView(1 - richang, row, books);
		assertFalse(((CheckBox) row.findViewById(R.id.iv_item_state)).isChecked());
		row.findViewById(R.id.iv_item_state).performClick();
		// Binding 日常 back into the same row shows its own tick again.
		books.getAdapter().getView(richang, row, books);
		assertTrue(((CheckBox) row.findViewById(R.id.iv_item_state)).isChecked());
		pick.findViewById(R.id.tv_save).performClick();
		String asked = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Both books ticked: 4 entries of 日常 plus 1 of 旅游 gives 5.
		assertTrue(asked, asked.contains("共有5笔账单"));
	}

	@Test
	public void deletingAMemberRebalancesOnlyItsActiveAaEntries() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		String wang = addMember("小王");
		addMember("小李");
		record("聚餐", 90, today, true, RICHANG, null, 2, "我", "小王", "小李");
		// 打车 also gets a removed (status 2) link to 小王, which must not count as a use.
		link(record("打车", 60, today, true, RICHANG, null, 2, "我", "小李"), wang, 2);
		record("门票", 40, today, true, RICHANG, null, 2, "小王", "小李");
		// Per-head shares are 90 / 3 = 30, 60 / 2 = 30 and 40 / 2 = 20, so the balance is −80.
		assertEquals(-80, balance(RICHANG), 0.001);

		AccountManageActivity manage = manage(main, 1);
		manage.findViewById(R.id.tv_am_member).performClick();
		MemberManageActivity members = AppTestSupport.next(manage, MemberManageActivity.class);
		ListView memberList = members.findViewById(R.id.lv_list);
		longClick(memberList, 1);
		// Two entries, 聚餐 and 门票; 打车's link to 小王 is a removed one.
		assertEquals("成员“小王”已用于2笔账单，确定删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[我][小李]", rows(memberList));
		// 聚餐 now split in two (-45), 门票 no longer shared (-40), 打车 (小王 removed before) untouched
		assertEquals(-115, balance(RICHANG), 0.001);
		// AA type 1 with members books the whole 50, because record divides only for type 2.
		record("房租", 50, today, true, RICHANG, null, 1, "我", "小李");
		longClick(memberList, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// 聚餐 and 打车 no longer shared (-90, -60); 门票 had lost its link to 小李 with the first delete;
		// 房租 (AA type 1) was booked whole (-50) and stays so
		assertEquals(-240, balance(RICHANG), 0.001);
	}

	@Test
	public void conditionDatesStayInThePickedMonthAndAmountsKeepTwoDecimals() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		AccountManageActivity manage = manage(main, 0);
		manage.findViewById(R.id.tv_am_search).performClick();
		SearchWithConditionActivity condition = AppTestSupport.next(manage, SearchWithConditionActivity.class);
		TextView until = condition.findViewById(R.id.tv_condition_time_behind);
		until.performClick();
		pickDate(0, 2024, 1, 1, 2, 31, 1, 2);
		// Day 31 is clamped to 29 when the month turns to February of a leap year.
		assertEquals("2024-02-29", until.getText().toString());
		until.performClick();
		// Only the year turns, to a non-leap one, so the 29th is clamped again to the 28th.
		pickDate(0, 2023);
		assertEquals("2023-02-28", until.getText().toString());

		TextView from = condition.findViewById(R.id.et_condition_amount_front);
		from.setText("25.555");
		// Extra decimals are dropped, not rounded: 25.555 becomes 25.55.
		assertEquals("25.55", from.getText().toString());
		from.setText(".");
		// A lone point gets a leading 0.
		assertEquals("0.", from.getText().toString());
	}

	@Test
	public void tagPickerRowsWrapAndAllShow() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		// Twelve tags are enough that the boxes must wrap onto more than one row.
		for (int i = 1; i <= 12; i++)
			addTag("标签" + i);
		AccountManageActivity manage = manage(main, 0);
		manage.findViewById(R.id.tv_am_search).performClick();
		SearchWithConditionActivity condition = AppTestSupport.next(manage, SearchWithConditionActivity.class);
		condition.findViewById(R.id.tv_condition_label).performClick();
		ViewGroup boxes = AppTestSupport.next(condition, LabelActivity.class).findViewById(R.id.ll_label);
		AppTestSupport.settle();
		View last = boxes.getChildAt(11);
		// The 12th box starts below the first row, and the container is tall enough to hold its
		// bottom edge.
		assertTrue(last.getTop() > 0);
		assertTrue(boxes.getHeight() + " < " + last.getBottom(), boxes.getHeight() >= last.getBottom());
	}

	@Test
	public void nothingToClearAndNamesTakenOrEmptyAreRefused() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		AccountManageActivity manage = manage(main, 0);
		manage.findViewById(R.id.tv_am_delete).performClick();
		// 总账 with no entries shows a toast and opens no next screen.
		assertEquals("没有可清空的账单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(manage).getNextStartedActivity());
		// lv_account lists the books not in use; its row 5 is 日常, as the next line checks.
		AccountFunctionActivity richang = openFrom(main, (ListView) main.findViewById(R.id.lv_account), 5);
		assertEquals(RICHANG, richang.getIntent().getIntExtra("accountid", 0));
		richang.findViewById(R.id.iv_more).performClick();
		richang.findViewById(R.id.tv_account_pop_management).performClick();
		manage = AppTestSupport.next(richang, AccountManageActivity.class);
		manage.findViewById(R.id.tv_am_delete).performClick();
		assertEquals("没有可清空的账单", ShadowToast.getTextOfLatestToast());
		// used, its clearing declined, then hidden on another device and synced here: nothing to clear
		record("午餐", 25.5, today, true, RICHANG, null, 0);
		manage.findViewById(R.id.tv_am_delete).performClick();
		// The clearing is declined, so nothing is cleared.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		ContentValues hidden = new ContentValues();
		hidden.put("status", 2);
		// Status 2 on the book itself leaves it with nothing to clear, even though it has an
		// active entry.
		DataSupport.updateAll(AccountEntity.class, hidden, "accountbookid = ?", RICHANG + "");
		manage.findViewById(R.id.tv_am_delete).performClick();
		assertEquals("没有可清空的账单", ShadowToast.getTextOfLatestToast());

		addTag("餐饮");
		manage.findViewById(R.id.tv_am_label).performClick();
		LabelManageActivity tags = AppTestSupport.next(manage, LabelManageActivity.class);
		ListView tagList = tags.findViewById(R.id.lv_list);
		tags.findViewById(R.id.tv_save).performClick();
		// Adding a tag that already exists is refused.
		input("餐饮");
		assertEquals("标签已存在", ShadowToast.getTextOfLatestToast());
		// An empty rename is refused and the old name is kept.
		rename(tagList, 0, "");
		assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("[餐饮]", rows(tagList));
		manage.findViewById(R.id.tv_am_member).performClick();
		MemberManageActivity members = AppTestSupport.next(manage, MemberManageActivity.class);
		members.findViewById(R.id.tv_save).performClick();
		input("我");
		assertEquals("成员已存在", ShadowToast.getTextOfLatestToast());
		assertEquals("[我]", rows((ListView) members.findViewById(R.id.lv_list)));
	}

	// ---- the screens ----

	/** Types into the input dialog shown last and confirms it. */
	private static void input(String text) {
		// cancel_trade_dialog is the input dialog's text field.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.cancel_trade_dialog)).setText(text);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/** Edits a row of a tag or member list in place and presses Done. */
	private static void rename(ListView list, int position, String name) {
		TextView row = list.getChildAt(position).findViewById(R.id.tv_title);
		row.setText(name);
		// The Done action saves the edited name; settling lets that save finish before the caller
		// checks it.
		row.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppTestSupport.settle();
	}

	private static String rows(ListView list) {
		AppTestSupport.settle();
		StringBuilder names = new StringBuilder();
		// Reads only each row's tv_title, so the names alone are compared.
		for (int i = 0; i < list.getChildCount(); i++)
			names.append('[').append(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText()).append(']');
		return names.toString();
	}


	private static String results(SearchWithConditionActivity condition) throws Exception {
		// tv_save runs the search and opens the results screen.
		condition.findViewById(R.id.tv_save).performClick();
		SearchResultActivity result = AppTestSupport.next(condition, SearchResultActivity.class);
		AppTestSupport.settle();
		AppTestSupport.settle();
		String texts = AppTestSupport.texts(result.findViewById(R.id.tv_result_hint)) + AppTestSupport.texts(result.findViewById(R.id.lv_search_result));
		// Removes every bracketed text that starts with a yyyy-MM-dd date, so the expected strings
		// do not depend on today.
		return texts.replaceAll("\\[\\d{4}-\\d\\d-\\d\\d[^\\]]*\\]", "");
	}


	/**
	 * Opens the book at that row of the books in use, then its management screen through the month
	 * view's popup.
	 */
	private static AccountManageActivity manage(MainActivity main, int book) throws Exception {
		AccountFunctionActivity function = openFrom(main, openBooks(main).findViewById(R.id.account_listview), book);
		function.findViewById(R.id.iv_more).performClick();
		function.findViewById(R.id.tv_account_pop_management).performClick();
		return AppTestSupport.next(function, AccountManageActivity.class);
	}

	private static void search(SearchDetailActivity search, String key) {
		TextView input = search.findViewById(R.id.et_search);
		input.setText(key);
		// The key is applied by the keyboard's search action, since typing alone does not search.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.settle();
	}


	private static View openBooks(MainActivity main) throws Exception {
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		// Switching to 首页 first makes the 账本 tab load again.
		tabs.setCurrentTab(0);
		tabs.setCurrentTab(1);
		final View content = main.findViewById(R.id.tabContent);
		// Waits until the tab's texts include [装修] before the caller reads them.
		AppTestSupport.waitFor(() -> AppTestSupport.texts(content).contains("[装修]"));
		AppTestSupport.settle();
		return content;
	}

	private static AccountFunctionActivity openFrom(MainActivity main, ListView list, int position) {
		// Clicks the row view currently laid out at that position.
		list.performItemClick(list.getChildAt(position), position, 0);
		return AppTestSupport.next(main, AccountFunctionActivity.class);
	}

	private static void longClick(ListView list, int position) {
		// Calls the long-click listener directly, passing the row view at that position.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
	}

	/**
	 * Presses a button of the most recently shown dialog and settles, so it must follow the click
	 * that opens that dialog.
	 */
	private static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		AppTestSupport.settle();
	}

	/** Turns the pickers of the date dialog shown last as a user would (pairs: 0 year, 1 month, 2 day; then the value), then 设置. */
	private static void pickDate(int... pickerValue) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		int[] pickers = { R.id.np_year, R.id.np_month, R.id.np_day };
		// setValueInternal with notify set to true fires the picker's value-change listener the
		// way a user's turn does, which setValue does not.
		Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		turn.setAccessible(true);
		// Arguments come in pairs of picker index and value: (0, year, 1, month) turns the year
		// and then the month.
		for (int i = 0; i < pickerValue.length; i += 2)
			turn.invoke(dialog.findViewById(pickers[pickerValue[i]]), pickerValue[i + 1], true);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	private static double balance(int book) {
		// Reads the stored balance text that record keeps up to date.
		return Double.parseDouble(DataSupport.where("accountbookid = ?", book + "").find(AccountEntity.class).get(0).getBalance());
	}

	// ---- the data, saved as TallyActivity and the label screens save it ----

	/** 日常: 午餐 25.50 today (餐饮), 超市 60.00 and 工资 +200.00 another day, 电影 40.00 last month; 旅游: 门票 30.00 today. */
	private void recordMonth() {
		addTag("餐饮");
		record("午餐", 25.5, today, true, RICHANG, "餐饮", 0);
		record("超市", 60, otherDay, true, RICHANG, null, 0);
		record("工资", 200, otherDay, false, RICHANG, null, 0);
		record("电影", 40, lastMonth, true, RICHANG, null, 0);
		record("门票", 30, today, true, LVYOU, null, 0);
	}

	private static void addTag(String name) {
		InvoiceTagEntity tag = new InvoiceTagEntity();
		tag.reset();
		tag.setSyncStatus(0);
		tag.setMicroTime(DateUtil.getMicroTime());
		tag.setUpdateTime(DateUtil.getCurrentTime());
		tag.setStatus(1);
		tag.setUseCount(0);
		tag.setTagName(name);
		tag.save();
	}

	private static String addMember(String name) {
		InvoiceMemberEntity member = new InvoiceMemberEntity();
		member.reset();
		member.setSyncStatus(0);
		member.setMicroTime(DateUtil.getMicroTime());
		member.setUpdateTime(DateUtil.getCurrentTime());
		member.setStatus(1);
		member.setUseCount(0);
		member.setMemberName(name);
		member.save();
		// Returns the member's microtime, the key that link uses for the member.
		return member.getMicroTime();
	}

	/** A new entry as TallyActivity.saveInvoice writes it: the invoice, its tag and member links, the book's use count and balance. */
	private static String record(String title, double amount, String date, boolean expense, int book, String tag, int aaType,
			String... members) {
		InvoiceEntity invoice = new InvoiceEntity();
		invoice.reset();
		invoice.setTitle(title);
		invoice.setAmount(amount);
		invoice.setRDate(date);
		// Every entry is timed at 12:00, which the month view shows as [12:00].
		invoice.setRTime(date + " 12:00:00");
		String microTime = DateUtil.getMicroTime();
		invoice.setMicroTime(microTime);
		invoice.setMainType(expense ? 1 : 2);
		// Sub type is 2 when any member is given, else 0.
		invoice.setSubType(members.length > 0 ? 2 : 0);
		invoice.setFirstRemind("");
		invoice.setLastRemind("");
		invoice.setAAType(aaType);
		invoice.setAccountBookId(book);
		invoice.setStatus(1);
		invoice.setProcessStatus(-1);
		invoice.setSyncStatus(0);
		invoice.setUpdateTime(DateUtil.getCurrentTime());
		invoice.setRelationMicrotime("");
		invoice.setRemark("");
		invoice.save();
		// InvoiceID must equal the row id, which is known only after save; a fresh entity is used
		// so the update writes only the fields set on it.
		InvoiceEntity invoiceId = new InvoiceEntity();
		invoiceId.setInvoiceID(invoice.getId());
		invoiceId.update(invoice.getId());
		for (String name : members) {
			// Each member must already exist; get(0) fails on an unknown name.
			InvoiceMemberEntity member = DataSupport.where("membername = ?", name).find(InvoiceMemberEntity.class).get(0);
			InvoiceMemberEntity used = new InvoiceMemberEntity();
			// Each named member's use count goes up by one, written through a fresh entity.
			used.setUseCount(member.getUseCount() + 1);
			used.setSyncStatus(0);
			used.update(member.getId());
			// Each member gets an active (status 1) link keyed by the invoice's microtime.
			link(microTime, member.getMicroTime(), 1);
		}
		if (tag != null) {
			InvoiceTagEntity tagEntity = DataSupport.where("tagname = ?", tag).find(InvoiceTagEntity.class).get(0);
			InvoiceTagEntity used = new InvoiceTagEntity();
			used.setSyncStatus(0);
			used.setUseCount(tagEntity.getUseCount() + 1);
			used.update(tagEntity.getId());
			ReInvoiceTagEntity reTag = new ReInvoiceTagEntity();
			reTag.reset();
			reTag.setInvoiceMicrotime(microTime);
			reTag.setTagMicrotime(tagEntity.getMicroTime());
			reTag.setStatus(1);
			reTag.setSyncStatus(0);
			reTag.setMicroTime(DateUtil.getMicroTime());
			reTag.setUpdateTime(DateUtil.getCurrentTime());
			reTag.save();
		}
		// Only AA type 2 with members divides the amount, so 90 among 3 books 30; types 0 and 1
		// book the whole amount.
		double toAccount = members.length > 0 && aaType == 2 ? amount / members.length : amount;
		AccountEntity account = DataSupport.where("accountbookid = ?", book + "").find(AccountEntity.class).get(0);
		AccountEntity refresh = new AccountEntity();
		refresh.setUseCount(account.getUseCount() + 1);
		// The balance is text: it is parsed, the expense is subtracted or the income added, and
		// the result is stored back as text.
		refresh.setBalance("" + (StringUtils.parseBalance(account.getBalance()) + (expense ? -toAccount : toAccount)));
		refresh.setUpdateTime(DateUtil.getCurrentTime());
		refresh.setSyncStatus(0);
		refresh.update(account.getId());
		return microTime;
	}

	/** A member link as TallyActivity saves it; status 2 is a link an edit removed. */
	private static void link(String invoiceMicroTime, String memberMicroTime, int status) {
		ReInvoiceMemberEntity reMember = new ReInvoiceMemberEntity();
		reMember.reset();
		reMember.setInvoiceMicrotime(invoiceMicroTime);
		reMember.setMembersMicrotime(memberMicroTime);
		reMember.setStatus(status);
		reMember.setSyncStatus(0);
		reMember.setMicroTime(DateUtil.getMicroTime());
		reMember.setUpdateTime(DateUtil.getCurrentTime());
		reMember.save();
	}
}
