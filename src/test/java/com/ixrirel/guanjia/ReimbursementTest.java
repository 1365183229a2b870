/*
 * Robolectric tests that walk the reimbursement and loan flows through the app's own screens.
 * Expenses are saved in TallyActivity with a reminder switched on in RemindActivity. The book's
 * 代报销 and 代还款 screens, and the income picker, then list those expenses, search and tick them, and
 * link them to an income; the result shows on the settled screen. The clock is fixed before each
 * test, so stored times, list ages and alarm times are exact and can be moved on with
 * ShadowSystemClock. Helpers open each screen with AppTestSupport.next, pass answers back with
 * returnResult, and use settle or waitFor so that background work and layout catch up before
 * assertions.
 */
package com.ixrirel.guanjia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.service.MessageService;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.MessageActivity;
import com.ixrirel.guanjia.ui.ReimbursementRelevanceActivity;
import com.ixrirel.guanjia.ui.RemindActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.account.AccountFunctionActivity;
import com.ixrirel.guanjia.ui.label.LabelActivity;
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementActivity;
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementJieDaiActivity;
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.GregorianCalendar;

import static com.ixrirel.guanjia.AppTestSupport.next;
import static com.ixrirel.guanjia.AppTestSupport.settle;
import static com.ixrirel.guanjia.AppTestSupport.texts;
import static com.ixrirel.guanjia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reimbursements (代报销) and loans (代还款): reminders, links and their lists. The app's own code
 * reads the clock through Robolectric here (its package is instrumented), set to 2 March 2026
 * 10:00:30 so that reminder times are exact and can be moved on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixrirel.guanjia")
public class ReimbursementTest {

	@Before
	public void setClock() {
		// The instant is built in the default time zone, so the times the app displays read 10:00
		// in any zone.
		SystemClock.setCurrentTimeMillis(new GregorianCalendar(2026, 2, 2, 10, 0, 30).getTimeInMillis());
	}

	@Test
	public void loanReminderAMinuteAheadGivesRemindMessagesAndTheAlarmsCheckAddsTheLastOne() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		TallyActivity tally = openTally(main, "借给小王", "500");
		// For a loan, the reminder screen is reached through the 借贷 popup's 提醒 item.
		tally.findViewById(R.id.tv_jiedai).performClick();
		tally.findViewById(R.id.tv_jiedai_pop_remind).performClick();
		RemindActivity remind = next(tally, RemindActivity.class);
		remind.findViewById(R.id.tv_remind_switch).performClick();
		// With only the first reminder moved one minute ahead, saving is refused with
		// remind_time_wrong and the screen stays open. Setting the last reminder two minutes ahead
		// then lets it save.
		pickMinutesAhead(remind.findViewById(R.id.tv_first_remind), 1);
		remind.findViewById(R.id.tv_save).performClick();
		assertEquals(remind.getString(R.string.remind_time_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(remind.isFinishing());
		pickMinutesAhead(remind.findViewById(R.id.tv_last_remind), 2);
		remind.findViewById(R.id.tv_save).performClick();
		AppTestSupport.returnResult(tally, remind);
		tally.findViewById(R.id.tally_submit).performClick();
		waitFor(tally::isFinishing);
		// the first reminder falls within five minutes, so saving already left its message
		assertEquals("[提醒][本机][刚刚][借贷提醒：500.00元待还款]", messages(main));
		// The stored content ends with the detail label and a newline.
		assertTrue(DataSupport.findAll(MessageEntity.class).get(0).getContent().endsWith(main.getString(R.string.message_detail_label) + "\n"));

		// two minutes on, the alarm fires: its receiver starts MessageService, whose check runs
		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the started services first makes getNextStartedService return the one started
		// by the alarm's receiver.
		shadowOf(app).clearStartedServices();
		// The next scheduled alarm's PendingIntent is sent directly instead of waiting for
		// AlarmManager.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		settle();
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, shadowOf(app).getNextStartedService());
		// The service is built from that intent and run through create and startCommand, then
		// destroyed once its check has settled.
		service.create().startCommand(0, 1);
		settle();
		service.destroy();
		// Both reminder messages are now listed, each with its own relative age against the
		// advanced clock.
		assertEquals("[提醒][本机][刚刚][借贷提醒：500.00元待还款][提醒][本机][1分钟前][借贷提醒：500.00元待还款]", messages(main));
	}

	@Test
	public void anIncomesBaoXiaoFindsTheOpenExpensesAndLinksTheTickedOnes() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		saveMarked(main, "打车", "120", false);
		saveMarked(main, "餐费", "80", false);
		TallyActivity income = openTally(main, "报销款", "200");
		// Switching the entry to income makes 报销 open the picker of open expenses instead of the
		// reminder screen.
		income.findViewById(R.id.iv_shouru).performClick();
		income.findViewById(R.id.tv_baoxiao).performClick();
		ReimbursementRelevanceActivity pick = next(income, ReimbursementRelevanceActivity.class);
		ListView list = pick.findViewById(R.id.lv_relevance);
		waitFor(() -> list.getChildCount() == 2);
		EditText search = pick.findViewById(R.id.et_search);
		// The search matches by amount, so 80 leaves only 餐费.
		search.setText("80");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(1, list.getChildCount());
		assertTrue(texts(list).contains("[餐费]"));
		pick.findViewById(R.id.tv_search_cancel).performClick();
		waitFor(() -> list.getChildCount() == 2);
		tick(list, 0);
		tick(list, 1);
		// Tapping the count bar opens a review popup that lists the ticked rows.
		pick.findViewById(R.id.rl_relevance_count).performClick();
		settle();
		String review = texts(pick.findViewById(R.id.lv_pop));
		assertTrue(review, review.contains("[打车]") && review.contains("[餐费]"));
		String count = texts(pick.findViewById(R.id.rl_relevance_count));
		// The bar shows 2 ticked rows summing to 120 + 80 = 200.00.
		assertTrue(count, count.contains("[2]") && count.contains("[￥200.00]"));
		pick.findViewById(R.id.iv_pop).performClick();
		pick.findViewById(R.id.bt_relevance_submit).performClick();
		AppTestSupport.returnResult(income, pick);
		income.findViewById(R.id.tally_submit).performClick();
		waitFor(income::isFinishing);

		// After the income is saved, the first used book's 代报销 total drops to 0.00, so both
		// expenses were linked.
		assertTrue(texts(openDaiBaoXiao(openUsedBook(main)).findViewById(R.id.tv_toreimbursement)).contains("[待报销 0.00]"));
	}

	@Test
	public void twoReimbursableExpensesShowInDaiBaoXiaoAndOneIncomeSettlesThemUnderYiBaoXiao() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		saveMarked(main, "打车", "120", false);
		saveMarked(main, "餐费", "80", false);
		AccountFunctionActivity book = openUsedBook(main);
		ReimbursementActivity pending = openDaiBaoXiao(book);
		String shown = texts(pending.getWindow().getDecorView());
		// Both rows show the fixed clock's 10:00, and the header total is 120 + 80 = 200.00.
		assertTrue(shown, shown.contains("[待报销 200.00][打车][2026-03-02 10:00][日常][支出120.00][餐费][2026-03-02 10:00][日常][支出80.00]"));
		ListView list = pending.findViewById(R.id.lv_list);
		// search() asserts that exactly one row remains. The same list answers an amount key and a
		// title key.
		assertEquals("[餐费]", search(pending, "80", list));
		assertEquals("[打车]", search(pending, "打车", list));
		pending.findViewById(R.id.tv_search_cancel).performClick();
		waitFor(() -> list.getChildCount() == 2);
		tick(list, 0);
		tick(list, 1);
		assertEquals("2", ((TextView) pending.findViewById(R.id.tv_total)).getText().toString());
		assertEquals("￥200.00", ((TextView) pending.findViewById(R.id.tv_amount)).getText().toString());
		// Submitting the ticked rows opens TallyActivity as a 报销 income; saving it settles them.
		pending.findViewById(R.id.bt_submit).performClick();
		TallyActivity income = next(pending, TallyActivity.class);
		assertEquals("报销", ((TextView) income.findViewById(R.id.tv_title)).getText().toString());
		((EditText) income.findViewById(R.id.et_title)).setText("报销款");
		((EditText) income.findViewById(R.id.et_amount)).setText("200.00");
		income.findViewById(R.id.tally_submit).performClick();
		waitFor(income::isFinishing);

		// tv_save on the pending screen opens the settled list.
		pending.findViewById(R.id.tv_save).performClick();
		ReimbursementedActivity settled = next(pending, ReimbursementedActivity.class);
		ListView rows = settled.findViewById(R.id.lv_detail);
		waitFor(() -> rows.getChildCount() == 1);
		shown = texts(settled.getWindow().getDecorView());
		// The settled income shows as one row with 已关联2笔, followed by the two expenses it covers.
		assertTrue(shown, shown.contains("[已报销 200.00][报销款][收入200.00][2026-03-02 日常][已关联2笔]"
				+ "[打车][支出 120.00][2026-03-02 日常][餐费][支出 80.00][2026-03-02 日常]"));
		assertTrue(texts(openDaiBaoXiao(book).getWindow().getDecorView()).contains("[待报销 0.00][打车]"));

		// the settled list is searched by amount, on Enter (IME_NULL, as older Android and some
		// keyboards send it) as on the search key
		EditText search = settled.findViewById(R.id.et_search);
		search.setText("100");
		search.onEditorAction(EditorInfo.IME_NULL);
		settle();
		// An amount that no settled income has hides the list rather than leaving it empty.
		assertEquals(View.GONE, rows.getVisibility());
		search.setText("200");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(1, rows.getChildCount());
	}

	@Test
	public void aLentLoanInDaiHuanKuanIsCollectedAndListedUnderYiShouHui() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		saveMarked(main, "借给小王", "500", true);
		saveMarked(main, "借给小李", "300", true);
		AccountFunctionActivity book = openUsedBook(main);
		// 代还款 sits behind the same 更多 menu as 代报销.
		book.findViewById(R.id.iv_more).performClick();
		book.findViewById(R.id.tv_account_pop_daihuankuan).performClick();
		ReimbursementJieDaiActivity loans = next(book, ReimbursementJieDaiActivity.class);
		ListView list = loans.findViewById(R.id.lv_list);
		waitFor(() -> list.getChildCount() == 2);
		String shown = texts(loans.getWindow().getDecorView());
		// The header total is the sum of the two loans, 500 + 300 = 800.00.
		assertTrue(shown, shown.contains("[借出 800.00]") && shown.contains("[借给小王]") && shown.contains("[借给小李]"));
		assertEquals("[借给小李]", search(loans, "300", list));
		loans.findViewById(R.id.tv_search_cancel).performClick();
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("[借给小王]", search(loans, "小王", list));
		tick(list, 0);
		// bt_in opens TallyActivity as 借款收回 for the ticked loan.
		loans.findViewById(R.id.bt_in).performClick();
		TallyActivity back = next(loans, TallyActivity.class);
		assertEquals("借款收回", ((TextView) back.findViewById(R.id.tv_title)).getText().toString());
		((EditText) back.findViewById(R.id.et_title)).setText("小王还钱");
		((EditText) back.findViewById(R.id.et_amount)).setText("500");
		back.findViewById(R.id.tally_submit).performClick();
		waitFor(back::isFinishing);

		loans.findViewById(R.id.tv_save).performClick();
		ReimbursementedActivity settled = next(loans, ReimbursementedActivity.class);
		waitFor(() -> ((ListView) settled.findViewById(R.id.lv_detail)).getChildCount() == 1);
		shown = texts(settled.getWindow().getDecorView());
		// The settled screen lists the 500 repayment, linked to the one loan it collects.
		assertTrue(shown, shown.contains("[已收回 500.00]") && shown.contains("[小王还钱][收入500.00]")
				&& shown.contains("[已关联1笔][借给小王][支出 500.00]"));
	}

	@Test
	public void theReviewPopupKeepsTheTickedEntryAfterItWasUntickedAndTickedThere() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		saveMarked(main, "打车", "120", false);
		saveMarked(main, "餐费", "80", false);
		saveMarked(main, "借给小王", "500", true);
		saveMarked(main, "借给小李", "300", true);

		TallyActivity income = openTally(main, "报销款", "200");
		income.findViewById(R.id.iv_shouru).performClick();
		income.findViewById(R.id.tv_baoxiao).performClick();
		ReimbursementRelevanceActivity pick = next(income, ReimbursementRelevanceActivity.class);
		// The same retick check runs on the income picker, the 代报销 list and the 代还款 list. The
		// picker's count bar is rl_relevance_count; the other two use rl_pop.
		retickInReviewThenUntickOther(pick, R.id.lv_relevance, R.id.rl_relevance_count);

		AccountFunctionActivity book = openUsedBook(main);
		retickInReviewThenUntickOther(openDaiBaoXiao(book), R.id.lv_list, R.id.rl_pop);
		book.findViewById(R.id.iv_more).performClick();
		book.findViewById(R.id.tv_account_pop_daihuankuan).performClick();
		retickInReviewThenUntickOther(next(book, ReimbursementJieDaiActivity.class), R.id.lv_list, R.id.rl_pop);
	}

	@Test
	public void inOneBookARecycledRowShowsNoTagOfTheEntryItShowedBefore() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		// Only one expense and one loan carry a tag, so each screen has exactly one tagged row and
		// one untagged row.
		saveMarked(main, "打车", "120", false, "交通");
		saveMarked(main, "餐费", "80", false);
		saveMarked(main, "借给小王", "500", true, "朋友");
		saveMarked(main, "借给小李", "300", true);
		// Row 1 is chosen because row 0 of the book list is 总账.
		AccountFunctionActivity book = openUsedBook(main, 1);
		assertTaglessRowRebindsClean(openDaiBaoXiao(book), R.id.rl_pop, "[交通]");
		book.findViewById(R.id.iv_more).performClick();
		book.findViewById(R.id.tv_account_pop_daihuankuan).performClick();
		assertTaglessRowRebindsClean(next(book, ReimbursementJieDaiActivity.class), R.id.rl_pop, "[朋友]");
	}

	/** In the list, then in the review of both rows ticked: the untagged entry bound onto the tagged one's row reads as its own row. */
	private static void assertTaglessRowRebindsClean(Activity screen, int countBarId, String tag) throws Exception {
		ListView list = screen.findViewById(R.id.lv_list);
		waitFor(() -> list.getChildCount() == 2);
		assertRebindsClean(list, tag);
		tick(list, 0);
		tick(list, 1);
		screen.findViewById(countBarId).performClick();
		settle();
		assertRebindsClean(screen.findViewById(R.id.lv_pop), tag);
	}

	private static void assertRebindsClean(ListView list, String tag) {
		// tagged is the index of the row showing the tag, and 1 - tagged is the other row.
		int tagged = texts(list.getChildAt(0)).contains(tag) ? 0 : 1;
		assertTrue(texts(list), texts(list.getChildAt(tagged)).contains(tag));
		String own = texts(list.getChildAt(1 - tagged));
		// Binding the untagged entry into the tagged row's view must give the same text as its own
		// row; any leftover tag would make them differ.
		assertEquals(own, texts(list.getAdapter().getView(1 - tagged, list.getChildAt(tagged), list)));
		// The tagged entry is bound back into its own view, so the on-screen row shows its own
		// data again for the next steps.
		list.getAdapter().getView(tagged, list.getChildAt(tagged), list);
	}

	/**
	 * Ticks both rows, opens the review, unticks and ticks the first again there, closes it,
	 * unticks the second row in the list: the review then still shows the first.
	 */
	private static void retickInReviewThenUntickOther(Activity screen, int listId, int countBarId) throws Exception {
		ListView list = screen.findViewById(listId);
		waitFor(() -> list.getChildCount() == 2);
		// The first row's title is kept to compare with the review at the end.
		String first = texts(list.getChildAt(0).findViewById(R.id.tv_relevance_content));
		tick(list, 0);
		tick(list, 1);
		screen.findViewById(countBarId).performClick();
		settle();
		ListView review = screen.findViewById(R.id.lv_pop);
		// Unticking and ticking the first row in the review leaves it ticked, so it must still be
		// there when the review is reopened.
		review.getChildAt(0).findViewById(R.id.iv_relevance).performClick();
		review.getChildAt(0).findViewById(R.id.iv_relevance).performClick();
		screen.findViewById(R.id.iv_pop).performClick();
		settle();
		// Row 1 is unticked in the list itself, after the popup has closed.
		tick(list, 1);
		screen.findViewById(countBarId).performClick();
		settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_selected_list_pop).getVisibility());
		// The regex cuts everything from the first "][" onward, so "[打车][…]" becomes "[打车]", the
		// review's first row title alone.
		assertEquals(first, texts(review).replaceAll("\\]\\[.*", "]"));
		assertEquals(1, review.getChildCount());
	}

	/** Opens 记一笔 from the home tab and fills in the title and amount. */
	private static TallyActivity openTally(MainActivity main, String title, String amount) {
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = next(main, TallyActivity.class);
		((EditText) tally.findViewById(R.id.et_title)).setText(title);
		((EditText) tally.findViewById(R.id.et_amount)).setText(amount);
		return tally;
	}

	/** An expense marked for reimbursement (报销) or lent (借贷 → 提醒), its reminder switched on. */
	private static void saveMarked(MainActivity main, String title, String amount, boolean loan) throws Exception {
		// A null tag skips the label screen.
		saveMarked(main, title, amount, loan, null);
	}

	/** The same, with the tag typed in its label screen (none if null). */
	private static void saveMarked(MainActivity main, String title, String amount, boolean loan, String tag) throws Exception {
		TallyActivity tally = openTally(main, title, amount);
		if (tag != null) {
			tally.findViewById(R.id.tv_label).performClick();
			LabelActivity labels = next(tally, LabelActivity.class);
			((EditText) labels.findViewById(R.id.et_label)).setText(tag);
			labels.findViewById(R.id.tv_save).performClick();
			AppTestSupport.returnResult(tally, labels);
		}
		// An expense's 报销 opens the reminder screen directly; a loan needs the popup item first.
		tally.findViewById(loan ? R.id.tv_jiedai : R.id.tv_baoxiao).performClick();
		if (loan)
			tally.findViewById(R.id.tv_jiedai_pop_remind).performClick();
		RemindActivity remind = next(tally, RemindActivity.class);
		// The reminder is switched on and saved with the screen's default times.
		remind.findViewById(R.id.tv_remind_switch).performClick();
		remind.findViewById(R.id.tv_save).performClick();
		AppTestSupport.returnResult(tally, remind);
		tally.findViewById(R.id.tally_submit).performClick();
		waitFor(tally::isFinishing);
	}

	/** Taps a time field and turns its picker's minute wheel on by the given steps, then 设置. */
	private static void pickMinutesAhead(View field, int steps) {
		field.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker minute = dialog.findViewById(R.id.np_minute);
		for (int i = 0; i < steps; i++) {
			// NumberPicker.setValue does not call the OnValueChangeListener, so the listener is
			// called by hand with the old and new values. Starting from the fixed minute, one or
			// two steps stay within the hour.
			minute.setValue(minute.getValue() + 1);
			shadowOf(minute).getOnValueChangeListener().onValueChange(minute, minute.getValue() - 1, minute.getValue());
		}
		// The positive button is the picker dialog's 设置.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Types the key into the screen's search box, presses search; returns the one row's title. */
	private static String search(Activity screen, String key, ListView list) {
		EditText box = screen.findViewById(R.id.et_search);
		box.setText(key);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		// The search must leave exactly one row before its title is read.
		assertEquals(1, list.getChildCount());
		return texts(list.getChildAt(0).findViewById(R.id.tv_relevance_content));
	}

	/** Taps a row's tick. */
	private static void tick(ListView list, int row) {
		// Settling first makes sure the list has laid out its rows after the previous change,
		// before the child is looked up.
		settle();
		list.getChildAt(row).findViewById(R.id.iv_relevance).performClick();
	}

	/** The 账本 tab's first used book. */
	private static AccountFunctionActivity openUsedBook(MainActivity main) throws Exception {
		return openUsedBook(main, 0);
	}

	/** The 账本 tab's used book in the given row (0 is 总账). */
	private static AccountFunctionActivity openUsedBook(MainActivity main, int row) throws Exception {
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(1);
		// The 账本 tab fills its list in the background, so this waits until the list exists and has
		// rows.
		waitFor(() -> main.findViewById(R.id.account_listview) != null
				&& ((ListView) main.findViewById(R.id.account_listview)).getChildCount() > 0);
		ListView used = main.findViewById(R.id.account_listview);
		used.performItemClick(used.getChildAt(row), row, 0);
		return next(main, AccountFunctionActivity.class);
	}

	/** The book's 更多 → 代报销, its list loaded. */
	private static ReimbursementActivity openDaiBaoXiao(AccountFunctionActivity book) throws Exception {
		book.findViewById(R.id.iv_more).performClick();
		book.findViewById(R.id.tv_account_pop_daibaoxiao).performClick();
		ReimbursementActivity pending = next(book, ReimbursementActivity.class);
		// Waits until the 代报销 list has loaded at least one row.
		waitFor(() -> ((ListView) pending.findViewById(R.id.lv_list)).getChildCount() > 0);
		return pending;
	}

	/** The home tab's 消息 list as it shows. */
	private static String messages(MainActivity main) throws Exception {
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(0);
		settle();
		main.findViewById(R.id.iv_sy_message).performClick();
		MessageActivity messages = next(main, MessageActivity.class);
		ListView list = messages.findViewById(R.id.lvList);
		// The wait lets the list load before it is read.
		waitFor(() -> list.getChildCount() > 0);
		// The message screen is finished once it has been read, so each call opens a fresh one.
		messages.finish();
		return texts(list);
	}
}
