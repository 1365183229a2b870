/*
 * Drives the clock screens reached from the third tab of MainActivity as a user would, then checks
 * the list text, the switch icons, the long-press menus and the notifications MessageService
 * posts. Every test starts the app through openClocks, which stores the MainActivity that
 * startMessageService later asks for the service intent it recorded. Screens are chained by hand:
 * a click records an intent, AppTestSupport.next builds the named activity, and after a child
 * screen finishes, backTo pauses and resumes the list screen. Tests that depend on the current
 * minute first wait until at least 19 seconds of it are left.
 */
package com.ixrirel.guanjia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;


import com.ixrirel.guanjia.service.MessageService;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.mine.ClockActivity;
import com.ixrirel.guanjia.ui.mine.CreatClockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clocks (记账提醒) from 我的: the list, adding and editing with the day/time picker, long-press menu, due clocks. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {

	/**
	 * Set by openClocks; startMessageService reads the service intent this activity started, so
	 * openClocks must run first.
	 */
	private MainActivity main;

	@Test
	public void addedClockIsListedOnAndTapSwitchesIt() throws Exception {
		ClockActivity clocks = openClocks();
		addClock(clocks, "记账", 0, 21, 30);
		// dayClicks 0 keeps the first day choice, listed as every day; texts gathers the row's
		// title and time label in view order.
		assertEquals("[记账][提醒时间：每天,21:30]", AppTestSupport.texts(clocks.findViewById(R.id.lv_clock)));
		assertSwitch(clocks, 0, R.drawable.icon_switch_open);

		// Each tap on the row flips its switch, and assertSwitch also checks that the flip holds
		// after the list screen resumes.
		tapRow(clocks, 0);
		assertSwitch(clocks, 0, R.drawable.icon_switch_close);
		tapRow(clocks, 0);
		assertSwitch(clocks, 0, R.drawable.icon_switch_open);
	}

	@Test
	public void longPressEditsAClockToMondayEightOClock() throws Exception {
		ClockActivity clocks = openClocks();
		addClock(clocks, "记账", 0, 21, 30);
		addClock(clocks, "午饭", 0, 12, 0);
		// Row 1 is the older clock, since the list shows the newest first; menu item 0 opens the
		// edit screen for it.
		chooseFromMenu(clocks, 1, 0);
		CreatClockActivity edit = AppTestSupport.next(clocks, CreatClockActivity.class);
		assertEquals("记账", ((EditText) edit.findViewById(R.id.et_detail)).getText().toString());
		// Two increments from every day reach the day labelled Monday, and 8:00 is set on the time
		// page; the edit screen's own labels are checked before saving.
		pick(edit, R.id.tv_week, 2, 8, 0);
		assertTrue(AppTestSupport.texts(edit.findViewById(android.R.id.content)).contains("[周一][时间][8:00]"));
		save(clocks, edit);
		// The edited clock keeps its place below the newer one, with its new day and time.
		assertEquals("[午饭][提醒时间：每天,12:00][记账][提醒时间：周一,8:00]", AppTestSupport.texts(clocks.findViewById(R.id.lv_clock)));
	}

	@Test
	public void longPressDeletesAClockAfterConfirming() throws Exception {
		ClockActivity clocks = openClocks();
		addClock(clocks, "记账", 0, 21, 30);
		addClock(clocks, "午饭", 0, 12, 0);
		// Menu item 1 on row 1 asks for confirmation before the older clock is deleted.
		chooseFromMenu(clocks, 1, 1);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.texts(confirm.getWindow().getDecorView()).contains("确定删除这个提醒吗？"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals("[午饭][提醒时间：每天,12:00]", AppTestSupport.texts(clocks.findViewById(R.id.lv_clock)));
		// After the list screen resumes, the count still shows a single row.
		AppTestSupport.backTo(clocks);
		assertEquals(1, ((ListView) clocks.findViewById(R.id.lv_clock)).getCount());
	}

	@Test
	public void dueClockPostsANotificationOpeningTally() throws Exception {
		// Ensures the clock saved at the current minute is still due when the service runs its
		// checks.
		awayFromMinuteEnd();
		ClockActivity clocks = openClocks();
		// dayClicks 0 with hour -1 skips the picker, so the clock takes the offered time, the
		// current minute, every day.
		addClock(clocks, "记账", 0, -1, -1);
		NotificationManager manager = (NotificationManager) clocks.getSystemService(Context.NOTIFICATION_SERVICE);
		// Saving a due clock already posts; clearing here leaves only what the service posts to be
		// counted.
		manager.cancelAll();

		ServiceController<MessageService> service = startMessageService();
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("记账", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The PendingIntent keeps the intent it wraps; building TallyActivity from it and seeing
		// it not finish shows that intent opens the screen.
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(TallyActivity.class.getName(), open.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(TallyActivity.class, open).setup().get().isFinishing());
		service.destroy();
	}

	@Test
	public void emptyTextIsRefusedAndTheFirstRowCannotBeDeleted() throws Exception {
		ClockActivity clocks = openClocks();
		clocks.findViewById(R.id.tv_save).performClick();
		CreatClockActivity add = AppTestSupport.next(clocks, CreatClockActivity.class);
		// Saving with no text shows a toast and leaves the add screen open.
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		add.findViewById(R.id.iv_back).performClick();
		AppTestSupport.backTo(clocks);
		// Backing out of the add screen stores nothing, so the list stays empty.
		assertEquals(0, ((ListView) clocks.findViewById(R.id.lv_clock)).getCount());

		addClock(clocks, "记账", 0, 21, 30);
		ListView list = clocks.findViewById(R.id.lv_clock);
		Dialog before = ShadowDialog.getLatestDialog();
		// Long-pressing position 0 is refused with a toast; the latest dialog is compared with the
		// one from before to show no menu appeared.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals("默认提醒不能删除", ShadowToast.getTextOfLatestToast());
		assertSame("no menu", before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void onlyEnabledClocksOfTodayOrEveryDayRingWhenDue() throws Exception {
		awayFromMinuteEnd();
		ClockActivity clocks = openClocks();
		// Calendar numbers weekdays 1 to 7 from Sunday, and the day page reaches weekday n after n
		// clicks, as 2 clicks give Monday.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		NotificationManager manager = (NotificationManager) clocks.getSystemService(Context.NOTIFICATION_SERVICE);
		// today % 7 + 1 is the next weekday, e.g. Saturday 7 gives 1 (Sunday) and Monday 2 gives
		// 3.
		addClock(clocks, "别的日子", today % 7 + 1, -1, -1);
		// A clock for another weekday posts nothing even though its time is now.
		assertEquals("saved on another weekday", "", notified(manager));
		addClock(clocks, "关掉的", 0, -1, -1);
		// Position 0 holds the newest clock, so this tap switches that one off.
		tapRow(clocks, 0);
		addClock(clocks, "今天", today, -1, -1);
		// Only the clock for today posts at once; the disabled one and the other-day one stay
		// silent.
		assertEquals("[今天]", notified(manager));
		manager.cancelAll();

		ServiceController<MessageService> service = startMessageService();
		// After clearing, the service's first round posts the same single notification from the
		// three stored clocks.
		assertEquals("[今天]", notified(manager));
		service.destroy();
	}

	private ClockActivity openClocks() {
		main = AppTestSupport.startApp();
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
		AppTestSupport.settle();
		main.findViewById(R.id.tv_clock).performClick();
		return AppTestSupport.next(main, ClockActivity.class);
	}

	/** Adds a clock: dayClicks steps from 每天 on the day page; hour -1 keeps the time the screen offers (now). */
	private void addClock(ClockActivity clocks, String text, int dayClicks, int hour, int minute) {
		clocks.findViewById(R.id.tv_save).performClick();
		CreatClockActivity add = AppTestSupport.next(clocks, CreatClockActivity.class);
		((EditText) add.findViewById(R.id.et_detail)).setText(text);
		// The picker opens only when the day or time differs from what the add screen starts with.
		if (dayClicks > 0 || hour >= 0)
			pick(add, R.id.tv_week, dayClicks, hour, minute);
		save(clocks, add);
	}

	/** Opens the picker from the row, steps the day page on, sets the time page (hour -1: leaves it), confirms. */
	private void pick(CreatClockActivity screen, int row, int dayClicks, int hour, int minute) {
		screen.findViewById(row).performClick();
		AppTestSupport.settle();
		// The picker is a DialogFragment found by its tag, and its views live in the dialog's
		// window, not the activity's.
		View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SlideDayTimePicker"))
				.getDialog().getWindow().getDecorView();
		// The id "increment" belongs to the platform, not the app's R, so it is looked up through
		// system resources; each click steps one day on.
		View next = dialog.findViewById(R.id.dayPicker).findViewById(Resources.getSystem().getIdentifier("increment", "id", "android"));
		for (int i = 0; i < dayClicks; i++)
			next.performClick();
		// Moves to the time tab, as a user would, before the time is set.
		dialog.findViewById(R.id.slide_day_time_time_tab).performClick();
		if (hour >= 0) {
			TimePicker time = dialog.findViewById(R.id.timePicker);
			time.setHour(hour);
			time.setMinute(minute);
		}
		dialog.findViewById(R.id.slide_day_time_ok).performClick();
		AppTestSupport.settle();
	}

	/**
	 * A finishing screen shows the save passed its checks; backTo then gives the list screen its
	 * pause and resume.
	 */
	private void save(ClockActivity clocks, CreatClockActivity screen) {
		screen.findViewById(R.id.tv_save).performClick();
		assertTrue(screen.isFinishing());
		AppTestSupport.backTo(clocks);
	}

	private void tapRow(ClockActivity clocks, int position) {
		ListView list = clocks.findViewById(R.id.lv_clock);
		// performItemClick goes to the ListView's item click listener, which switches that row's
		// clock.
		list.performItemClick(list.getChildAt(position), position, 0);
		AppTestSupport.settle();
	}

	private void chooseFromMenu(ClockActivity clocks, int position, int choice) {
		ListView list = clocks.findViewById(R.id.lv_clock);
		// The long-click listener is called directly with the row's view and position, and the
		// menu dialog it opens is clicked at the chosen item.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(menu.getListView().getChildAt(choice), choice, 0);
		AppTestSupport.settle();
	}

	/**
	 * Compares the resource id the switch drawable was loaded from, then checks it again after the
	 * screen resumes.
	 */
	private void assertSwitch(ClockActivity clocks, int position, int icon) {
		ImageView view = ((ListView) clocks.findViewById(R.id.lv_clock)).getChildAt(position).findViewById(R.id.cb_switch);
		assertEquals(icon, shadowOf(view.getDrawable()).getCreatedFromResId());
		AppTestSupport.backTo(clocks);
		view = ((ListView) clocks.findViewById(R.id.lv_clock)).getChildAt(position).findViewById(R.id.cb_switch);
		assertEquals("kept after reloading", icon, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	/** The service as the app starts it (MainActivity through MessageScheduler), its first round of checks run. */
	private ServiceController<MessageService> startMessageService() {
		// getNextStartedService takes the first recorded start, so MessageService must be the
		// first service MainActivity started.
		Intent intent = shadowOf(main).getNextStartedService();
		assertEquals(MessageService.class.getName(), intent.getComponent().getClassName());
		// Delivers the intent with flags 0 and start id 1; settle then lets the first round of
		// checks finish.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
		AppTestSupport.settle();
		return service;
	}

	/**
	 * Joins every posted notification's text in brackets, e.g. one notification for 今天 gives [今天]
	 * and none gives an empty string.
	 */
	private static String notified(NotificationManager manager) {
		StringBuilder texts = new StringBuilder();
		for (Notification posted : shadowOf(manager).getAllNotifications())
			texts.append('[').append(posted.extras.getCharSequence(Notification.EXTRA_TEXT)).append(']');
		return texts.toString();
	}

	/** A clock set to "now" stays due for the rest of this minute: start early enough in it. */
	private static void awayFromMinuteEnd() throws InterruptedException {
		// Leaves at second 40 or earlier, so at least 19 seconds of the minute remain for saving
		// and the service's checks.
		while (Calendar.getInstance().get(Calendar.SECOND) > 40)
			Thread.sleep(500);
	}
}
