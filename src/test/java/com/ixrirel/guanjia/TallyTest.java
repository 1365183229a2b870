/*
 * Robolectric tests that drive the bookkeeping app through clicks on its real views and check two
 * things: what the home page shows, and the LitePal rows behind it. Each test starts with
 * AppTestSupport.startApp. It taps 记一笔 to reach TallyActivity and fills in a title and an amount.
 * It picks a book in AccountActivity and tags in LabelActivity, each handed back with
 * AppTestSupport.returnResult before the record screen is read again. It then submits and goes
 * back to 首页. The helpers at the end hold no state; each call finds its views anew through the
 * activity it is given.
 */
package com.ixrirel.guanjia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.account.AccountActivity;
import com.ixrirel.guanjia.ui.label.LabelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TallyTest {

	@Test
	public void recordAnExpenseAndAnIncomeShowsThemOnHomeToday() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		// A fresh record screen starts on the book 日常; the third test shows it later opens on the
		// book used last.
		assertEquals("日常", ((TextView) tally.findViewById(R.id.tv_tally)).getText().toString());
		((EditText) tally.findViewById(R.id.et_title)).setText("午饭");
		((EditText) tally.findViewById(R.id.et_amount)).setText("25.50");

		// the time: a tap turns the minute wheel by one, then 设置 (the wheel wraps within the hour)
		TextView time = tally.findViewById(R.id.tv_time);
		// The asserts below treat the first 14 characters of the time text as fixed and the rest
		// as the two-digit minute.
		String shown = time.getText().toString();
		time.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is settled before the picker is tapped, because tap aims at half the view's
		// width, which is zero until layout.
		AppTestSupport.settle();
		NumberPicker minutes = dialog.findViewById(R.id.np_minute);
		tap(minutes, 5);
		// The assert needs only that the minute changed, not the direction. %02d with Locale.US
		// makes minute 5 read "05", so it compares with the text.
		assertNotEquals(shown.substring(14), String.format(Locale.US, "%02d", minutes.getValue()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		// 设置 writes only the minute back; the 14-character prefix must stay as it was.
		assertEquals(shown.substring(0, 14) + String.format(Locale.US, "%02d", minutes.getValue()), time.getText().toString());

		// Picking the book already shown still goes through AccountActivity, and chooseBook checks
		// the label that comes back.
		chooseBook(tally, "日常");
		tally.findViewById(R.id.tv_label).performClick();
		LabelActivity labels = AppTestSupport.next(tally, LabelActivity.class);
		((EditText) labels.findViewById(R.id.et_label)).setText("餐饮");
		labels.findViewById(R.id.tv_save).performClick();
		// The typed tag reaches the record screen only once the label screen's result is handed
		// back here.
		AppTestSupport.returnResult(tally, labels);
		assertEquals("餐饮", ((TextView) tally.findViewById(R.id.tv_label)).getText().toString());
		submit(main, tally);
		assertEquals(main.getString(R.string.jyb_save_success), ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.tv_record).performClick();
		tally = AppTestSupport.next(main, TallyActivity.class);
		assertEquals("日常", ((TextView) tally.findViewById(R.id.tv_tally)).getText().toString());
		// This taps the income toggle, so the second entry counts as 收入 rather than 支出.
		tally.findViewById(R.id.iv_shouru).performClick();
		((EditText) tally.findViewById(R.id.et_title)).setText("工资");
		((EditText) tally.findViewById(R.id.et_amount)).setText("8000");
		submit(main, tally);

		String home = AppTestSupport.texts(main.findViewById(R.id.tabContent));
		// Today's totals read "支出 收入", each with two decimals, so 8000 shows as 8000.00.
		assertEquals("25.50 8000.00", todayTotals(main));
		assertTrue(home, home.contains("[25.50][午饭]") && home.contains("[8000.00][工资]"));
		// An expense subtracts from its book and an income adds to it: -25.5 + 8000 = 7974.5.
		assertEquals(-25.5 + 8000, balance("日常"), 0.001);
		// Each entry saved in a book adds one to the book's use count, so two entries give 2.
		assertEquals(2, book("日常").getUseCount());
		InvoiceEntity lunch = DataSupport.where("title = ?", "午饭").find(InvoiceEntity.class).get(0);
		// Only the expense's main type is checked here; it is 1.
		assertEquals(1, lunch.getMainType());
		InvoiceTagEntity tag = DataSupport.where("tagname = ?", "餐饮").find(InvoiceTagEntity.class).get(0);
		assertEquals(1, tag.getUseCount());
		// A live link between entry and tag is matched by both MicroTimes with status 1; a deleted
		// entry's link no longer counts as live.
		assertEquals(1, DataSupport.where("invoicemicrotime = ? and tagmicrotime = ? and status = 1",
				lunch.getMicroTime(), tag.getMicroTime()).find(ReInvoiceTagEntity.class).size());
	}

	@Test
	public void editingAnEntryChangesTheTotalsAndDeletingItReversesIt() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		record(main, "午饭", "25.50", "餐饮");
		// With no amount, record saves an income of 8000.
		record(main, "工资", null, null);
		assertEquals("25.50 8000.00", todayTotals(main));

		TallyActivity tally = open(main, "午饭");
		assertEquals("午饭", ((EditText) tally.findViewById(R.id.et_title)).getText().toString());
		assertEquals("25.50", ((EditText) tally.findViewById(R.id.et_amount)).getText().toString());
		assertEquals("日常", ((TextView) tally.findViewById(R.id.tv_tally)).getText().toString());
		assertEquals("餐饮", ((TextView) tally.findViewById(R.id.tv_label)).getText().toString());
		((EditText) tally.findViewById(R.id.et_amount)).setText("30");
		// The entry is moved to another book and its amount changed in the same edit.
		chooseBook(tally, "旅游");
		submit(main, tally);
		assertEquals("30.00 8000.00", todayTotals(main));
		// Saving the edit undoes the old -25.5 on 日常, leaving only the 8000 income, and applies
		// -30 to 旅游.
		assertEquals(8000, balance("日常"), 0.001);
		assertEquals(-30, balance("旅游"), 0.001);
		assertEquals(1, book("日常").getUseCount());
		assertEquals(1, book("旅游").getUseCount());
		// The edit updates the entry in place: there is still one live row titled 午饭, not a second
		// one.
		assertEquals(1, DataSupport.where("title = ? and status = 1", "午饭").find(InvoiceEntity.class).size());

		tally = open(main, "午饭");
		// The tag's use count is read before deleting, so the check after can require a drop of
		// exactly one.
		int uses = DataSupport.where("tagname = ?", "餐饮").find(InvoiceTagEntity.class).get(0).getUseCount();
		tally.findViewById(R.id.iv_more).performClick();
		tally.findViewById(R.id.tv_delete_pop_remind).performClick();
		close(main, tally);
		assertEquals(main.getString(R.string.jyb_delete_success), ShadowToast.getTextOfLatestToast());
		String home = AppTestSupport.texts(main.findViewById(R.id.tabContent));
		assertFalse(home, home.contains("午饭"));
		assertEquals("0.00 8000.00", todayTotals(main));
		assertEquals(0, balance("旅游"), 0.001);
		// Deleting is soft: the row stays, with status 2.
		assertEquals(2, DataSupport.where("title = ?", "午饭").find(InvoiceEntity.class).get(0).getStatus());
		assertEquals(uses - 1, DataSupport.where("tagname = ?", "餐饮").find(InvoiceTagEntity.class).get(0).getUseCount());
		// Only 午饭 had a tag link, so after the delete no live link is left.
		assertEquals(0, DataSupport.where("status = 1").find(ReInvoiceTagEntity.class).size());

		// moving 日常's last entry away leaves 日常 as it was, not hidden
		tally = open(main, "工资");
		chooseBook(tally, "投资");
		submit(main, tally);
		// Status 1 is the visible state; the long-press test shows a hidden book has status 2.
		assertEquals(1, book("日常").getStatus());
	}

	@Test
	public void theBookIsChosenFromRecentOrAllAndLongPressHidesOrReopensIt() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		record(main, "午饭", "25.50", null);
		record(main, "工资", null, null);
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		chooseBook(tally, "旅游");
		((EditText) tally.findViewById(R.id.et_title)).setText("门票");
		((EditText) tally.findViewById(R.id.et_amount)).setText("60");
		submit(main, tally);
		assertEquals(-60, balance("旅游"), 0.001);

		main.findViewById(R.id.tv_record).performClick();
		tally = AppTestSupport.next(main, TallyActivity.class);
		// The next record screen opens on 旅游, the book the last entry used.
		assertEquals("旅游", ((TextView) tally.findViewById(R.id.tv_tally)).getText().toString());
		tally.findViewById(R.id.tv_tally).performClick();
		AccountActivity books = AppTestSupport.next(tally, AccountActivity.class);
		ListView recent = books.findViewById(R.id.account_listview);
		ListView all = books.findViewById(R.id.lv_account);
		// The two lists split the books: 日常 and 旅游 show in the recent list and the other nine in
		// the full list, in this order.
		assertEquals("[日常][旅游]", AppTestSupport.texts(recent));
		assertEquals("[宝宝][差旅][借贷][汽车][人情][生意][投资][信用卡][装修]", AppTestSupport.texts(all));

		// Long-pressing a recent book asks to hide it; confirming moves it to the full list with
		// status 2.
		longPress(find(recent, "旅游"));
		assertEquals(books.getString(R.string.account_hide_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		confirm();
		assertEquals("[日常]", AppTestSupport.texts(recent));
		assertTrue(AppTestSupport.texts(all).contains("[旅游]"));
		assertEquals(2, book("旅游").getStatus());

		// Resetting makes getLatestAlertDialog null unless a new dialog opens, so a long press on
		// 宝宝, never hidden, is shown to open none.
		ShadowAlertDialog.reset();
		longPress(find(all, "宝宝"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A hidden book in the full list offers to reopen it; confirming puts it back in the
		// recent list with status 1.
		longPress(find(all, "旅游"));
		assertEquals(books.getString(R.string.account_open_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		confirm();
		assertEquals("[日常][旅游]", AppTestSupport.texts(recent));
		assertEquals(1, book("旅游").getStatus());

		// Tapping a recent book picks it, and handing the result back sets the record screen's
		// book label.
		clickItem(find(recent, "日常"));
		AppTestSupport.returnResult(tally, books);
		assertEquals("日常", ((TextView) tally.findViewById(R.id.tv_tally)).getText().toString());
	}

	@Test
	public void tagsAreTickedOrTypedAndSaveReturnsThemAsNewTagRows() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		record(main, "午饭", "25.50", "餐饮");
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		((EditText) tally.findViewById(R.id.et_title)).setText("晚饭");
		((EditText) tally.findViewById(R.id.et_amount)).setText("40");
		tally.findViewById(R.id.tv_label).performClick();
		LabelActivity labels = AppTestSupport.next(tally, LabelActivity.class);
		View list = labels.findViewById(R.id.ll_label);
		// The known tags list shows 餐饮 unticked for a new entry; ticking it adds a box to the
		// input row.
		assertEquals("[餐饮]", AppTestSupport.texts(list));
		CheckBox dining = (CheckBox) find(list, "餐饮");
		assertFalse(dining.isChecked());
		dining.performClick();
		assertEquals("[餐饮]", AppTestSupport.texts(labels.findViewById(R.id.ll_label_input)));

		EditText input = labels.findViewById(R.id.et_label);
		// The field keeps at most 10 characters: the 11-character text is cut to its first ten and
		// a too-long toast appears.
		input.setText("一二三四五六七八九十百");
		assertEquals("一二三四五六七八九十", input.getText().toString());
		assertEquals(labels.getString(R.string.label_text_hint_toolong), ShadowToast.getTextOfLatestToast());
		// A comma is stripped with its own toast, since the result joins tags with commas.
		input.setText("水果,");
		assertEquals("水果", input.getText().toString());
		assertEquals(labels.getString(R.string.label_text_hint_nocomma), ShadowToast.getTextOfLatestToast());
		labels.findViewById(R.id.tv_save).performClick();
		// The result lists the ticked tag first and the typed one after it, joined by a comma.
		assertEquals("餐饮,水果", shadowOf(labels).getResultIntent().getStringExtra("label"));
		AppTestSupport.returnResult(tally, labels);
		assertEquals("餐饮,水果", ((TextView) tally.findViewById(R.id.tv_label)).getText().toString());
		// Saving creates the typed tag as a row at once, before any entry is submitted, so two
		// live tags exist.
		assertEquals(2, DataSupport.where("status = 1").find(InvoiceTagEntity.class).size());
		assertEquals(1, DataSupport.where("tagname = ? and status = 1", "水果").find(InvoiceTagEntity.class).size());

		submit(main, tally);
		InvoiceEntity dinner = DataSupport.where("title = ?", "晚饭").find(InvoiceEntity.class).get(0);
		// Submitting links both tags to the new entry: two live link rows carry its MicroTime.
		assertEquals(2, DataSupport.where("invoicemicrotime = ? and status = 1", dinner.getMicroTime()).find(ReInvoiceTagEntity.class).size());
	}

	@Test
	public void chosenTagsTappedTwiceInTheInputRowAreLeftOut() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		tally.findViewById(R.id.tv_label).performClick();
		LabelActivity labels = AppTestSupport.next(tally, LabelActivity.class);
		((EditText) labels.findViewById(R.id.et_label)).setText("餐饮");
		labels.findViewById(R.id.tv_save).performClick();
		AppTestSupport.returnResult(tally, labels);

		tally.findViewById(R.id.tv_label).performClick();
		labels = AppTestSupport.next(tally, LabelActivity.class);
		View row = labels.findViewById(R.id.ll_label_input);
		EditText input = labels.findViewById(R.id.et_label);
		for (String tag : new String[] {"水果", "咖啡", "零食", "坚果"}) {
			input.setText(tag);
			// Each IME done action turns the typed text into a box in the input row.
			input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		// DEL twice on the empty field drops the last box only; 餐饮 stays ticked in the list
		for (int i = 0; i < 2; i++)
			labels.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertTrue(((CheckBox) find(labels.findViewById(R.id.ll_label), "餐饮")).isChecked());
		// Only 坚果, the last box, is gone after the two DEL presses.
		assertEquals("[餐饮][水果][咖啡][零食]", AppTestSupport.texts(row));
		// Tapping a box twice removes it; removing 餐饮 also unticks it in the list.
		for (String tag : new String[] {"咖啡", "餐饮"}) {
			find(row, tag).performClick();
			find(row, tag).performClick();
		}
		assertEquals("[水果][零食]", AppTestSupport.texts(row));
		assertFalse(((CheckBox) find(labels.findViewById(R.id.ll_label), "餐饮")).isChecked());
		labels.findViewById(R.id.tv_save).performClick();
		// The result holds only the boxes still in the row, in row order.
		assertEquals("水果,零食", shadowOf(labels).getResultIntent().getStringExtra("label"));
	}

	@Test
	public void anEmptyTitleAndAnEmptyOrZeroAmountAreRefused() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		EditText title = tally.findViewById(R.id.et_title);
		EditText amount = tally.findViewById(R.id.et_amount);
		amount.setText("12");
		// With the amount set and the title empty, the title is what gets refused.
		assertRefused(tally, R.string.jyb_title_null);
		title.setText("午饭");
		amount.setText("");
		assertRefused(tally, R.string.jyb_amount_null);
		amount.setText("0");
		assertRefused(tally, R.string.jyb_amount_zero);
		// A leading zero, as in "05", is refused with its own message, distinct from empty and
		// zero.
		amount.setText("05");
		assertRefused(tally, R.string.jyb_amount_err);
		// None of the refused submits saved a row.
		assertEquals(0, DataSupport.findAll(InvoiceEntity.class).size());

		// The field cuts input as it is typed: "12.345" keeps two decimals, and the ten-digit
		// "1000000000" loses its last digit.
		amount.setText("12.345");
		assertEquals("12.34", amount.getText().toString());
		amount.setText("1000000000");
		assertEquals("100000000", amount.getText().toString());
	}

	@Test
	public void deletingAfterChoosingAnotherBookReversesTheEntrysOwnBook() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		record(main, "午饭", "25.50", null);
		assertEquals(-25.5, balance("日常"), 0.001);
		TallyActivity tally = open(main, "午饭");
		// 旅游 is chosen but not saved, so deleting must reverse the book the entry was stored
		// under.
		chooseBook(tally, "旅游");
		tally.findViewById(R.id.iv_more).performClick();
		tally.findViewById(R.id.tv_delete_pop_remind).performClick();
		AppTestSupport.waitFor(tally::isFinishing);
		// Both books end at 0: 日常 gets its 25.50 back and 旅游 is never touched.
		assertEquals(0, balance("日常"), 0.001);
		assertEquals(0, balance("旅游"), 0.001);
		assertEquals(0, book("日常").getUseCount());
	}

	// helpers

	/** Records an entry from 首页's 记一笔: an expense with an amount, or an income of 8000 with none. */
	private static void record(MainActivity main, String title, String expense, String newTag) throws Exception {
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		// For an income, the toggle is tapped before the fields are filled.
		if (expense == null)
			tally.findViewById(R.id.iv_shouru).performClick();
		((EditText) tally.findViewById(R.id.et_title)).setText(title);
		((EditText) tally.findViewById(R.id.et_amount)).setText(expense == null ? "8000" : expense);
		// The new tag is typed, saved and handed back before the entry is submitted, so the entry
		// links to it.
		if (newTag != null) {
			tally.findViewById(R.id.tv_label).performClick();
			LabelActivity labels = AppTestSupport.next(tally, LabelActivity.class);
			((EditText) labels.findViewById(R.id.et_label)).setText(newTag);
			labels.findViewById(R.id.tv_save).performClick();
			AppTestSupport.returnResult(tally, labels);
		}
		submit(main, tally);
	}

	/** Submits, then back on 首页. */
	private static void submit(MainActivity main, TallyActivity tally) throws Exception {
		tally.findViewById(R.id.tally_submit).performClick();
		close(main, tally);
	}

	/** Waits for the screen to close, hands its result back when 首页 asked for one, and lets 首页 resume. */
	private static void close(MainActivity main, TallyActivity tally) throws Exception {
		// The result is handed back only after the screen is finishing.
		AppTestSupport.waitFor(tally::isFinishing);
		// A result is handed to 首页 only when it started the screen for one.
		if (shadowOf(main).peekNextStartedActivityForResult() != null)
			AppTestSupport.returnResult(main, tally);
		AppTestSupport.backTo(main);
	}

	/** Taps the entry's card on 首页, which opens it in TallyActivity. */
	private static TallyActivity open(MainActivity main, String title) {
		// find gives the visible title text; the climb reaches the card, ll_left or ll_right,
		// which takes the click. A title that is not shown gives null and fails here.
		View view = find(main.findViewById(R.id.lv_sy_detail), title);
		while (view.getId() != R.id.ll_left && view.getId() != R.id.ll_right)
			view = (View) view.getParent();
		view.performClick();
		return AppTestSupport.next(main, TallyActivity.class);
	}

	/** Picks the book by name in AccountActivity and hands it back. */
	private static void chooseBook(TallyActivity tally, String name) {
		tally.findViewById(R.id.tv_tally).performClick();
		AccountActivity books = AppTestSupport.next(tally, AccountActivity.class);
		// The whole window is searched, so the book may sit in either list; clickItem then climbs
		// to its row.
		clickItem(find(books.getWindow().getDecorView(), name));
		AppTestSupport.returnResult(tally, books);
		assertEquals(name, ((TextView) tally.findViewById(R.id.tv_tally)).getText().toString());
	}

	private static void assertRefused(TallyActivity tally, int toast) {
		// Resetting ensures the toast checked comes from this submit and not an earlier one.
		ShadowToast.reset();
		tally.findViewById(R.id.tally_submit).performClick();
		AppTestSupport.settle();
		assertEquals(tally.getString(toast), ShadowToast.getTextOfLatestToast());
		// A refused submit keeps the screen open.
		assertFalse(tally.isFinishing());
	}

	private static void confirm() {
		// The positive button of the newest dialog confirms it; settling lets the lists update
		// before the asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
	}

	private static void longPress(View view) {
		// The climb stops at the ListView's direct child, the row the list's long-click handler
		// gets; a view outside any ListView fails the cast at the window root.
		while (!(view.getParent() instanceof ListView))
			view = (View) view.getParent();
		// performLongClick returns true only when a handler took the press.
		assertTrue(view.performLongClick());
		AppTestSupport.settle();
	}

	private static void clickItem(View view) {
		while (!(view.getParent() instanceof ListView))
			view = (View) view.getParent();
		ListView list = (ListView) view.getParent();
		// The row's adapter position and its id from the adapter are passed on, so
		// performItemClick reaches the list's item listener as a real tap would.
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	/** A short tap at the given height of a view. */
	private static void tap(View view, float y) {
		// Down and up come 10 ms apart at the horizontal centre, short enough to count as a tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
		AppTestSupport.settle();
	}

	/** 首页's today page: "支出 收入". */
	private static String todayTotals(MainActivity main) {
		// Today's header reads as "MM月dd日" in the China locale.
		String today = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date());
		// The pattern finds the block that starts with today's header and captures the bracketed
		// amounts after [支出] and [收入]; "…[支出][25.50][收入][8000.00]" gives "25.50 8000.00".
		Matcher m = Pattern.compile("\\[" + today + " [^\\]]*\\]\\[支出\\]\\[([^\\]]*)\\]\\[收入\\]\\[([^\\]]*)\\]")
				.matcher(AppTestSupport.texts(main.findViewById(R.id.tabContent)));
		// The assert fails when the home page shows no block for today.
		assertTrue(m.find());
		return m.group(1) + " " + m.group(2);
	}

	private static TextView find(View root, String text) {
		// The search is depth-first and returns the first match in child order. Views not shown
		// are passed over, and null means no visible match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static AccountEntity book(String name) {
		// Books are matched by name in SQL; get(0) throws when no book has that name.
		return DataSupport.where("bookname = ?", name).find(AccountEntity.class).get(0);
	}

	private static double balance(String name) {
		// The balance is stored as text and parsed to compare as a double.
		return Double.parseDouble(book(name).getBalance());
	}
}
