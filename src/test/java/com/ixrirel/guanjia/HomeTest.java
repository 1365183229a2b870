/*
 * Robolectric tests for the home tab of MainActivity, run against a local ApiServer that
 * AppTestSupport starts. Entries are written straight to the LitePal store, and messages and
 * version data are seeded on the server. The tests then read back what the header pager, the day's
 * list, the message screens, the update dialogs and the drag layout show. Each test puts its
 * server in the shared field, and the @After method stops it. Helpers format dates the way the
 * header does, save rows the way the app's screens do, and switch tabs so that the home page is
 * rebuilt and reads the store again.
 */
package com.ixrirel.guanjia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.MessageActivity;
import com.ixrirel.guanjia.ui.MessageDetailActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.fragment.view.ArcProgress;
import com.ixrirel.guanjia.ui.fragment.view.DragTopLayout;
import com.ixrirel.guanjia.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set by each test and stopped after it; it stays null if a test throws before startServer
	 * returns.
	 */
	private ApiServer server;

	@After
	public void stopServer() {
		// The null check covers a test that failed before a server was assigned.
		if (server != null)
			server.stop();
	}

	@Test
	public void todayAndYesterdayShowTheirEntriesAndTotals() throws Exception {
		server = AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		// mainType 1 is shown as 支出 and mainType 2 as 收入; shift 0 is today and -1 is yesterday.
		saveEntry("午餐", 25.5, 1, 0);
		saveEntry("工资", 100, 2, -1);
		// The entries are saved after the app has started, so the home page only shows them once
		// it is rebuilt.
		reopenHome(main);
		View content = main.findViewById(R.id.tabContent);
		String texts = AppTestSupport.texts(content);
		// Today's header shows only the 25.50 expense, and the 100 income saved for yesterday
		// stays off this page.
		assertTrue(texts, texts.contains("[" + day(0) + "][支出][25.50][收入][0.00]"));
		assertTrue(texts, texts.contains("[25.50][午餐]"));
		assertFalse(texts, texts.contains("工资"));
		ViewPager pager = content.findViewById(R.id.vp_pager);
		// The arc is found by its page's date rather than by index. With only an expense it reads
		// 0, and yesterday's page, with only income, reads 100.
		assertEquals(0, arc(pager, day(0)).getProgress());

		// Page 1 is yesterday, and the title above the pager changes to 昨天 with it.
		pager.setCurrentItem(1);
		AppTestSupport.settle();
		texts = AppTestSupport.texts(content);
		assertEquals("昨天", ((TextView) content.findViewById(R.id.tv_sy_title)).getText().toString());
		assertTrue(texts, texts.contains("[" + day(-1) + "][支出][0.00][收入][100.00]"));
		assertTrue(texts, texts.contains("[100.00][工资]"));
		assertFalse(texts, texts.contains("午餐"));
		assertEquals(100, arc(pager, day(-1)).getProgress());

		ListView list = content.findViewById(R.id.lv_sy_detail);
		// The entry sits in child 1 of the list, not child 0. Tapping its left part opens
		// TallyActivity filled with that entry.
		list.getChildAt(1).findViewById(R.id.ll_left).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		assertEquals("工资", ((EditText) tally.findViewById(R.id.et_title)).getText().toString());
	}

	@Test
	public void serverMessagesShowAsNewOpenAndDeleteOne() throws Exception {
		server = AppTestSupport.startServer();
		server.addMessage("欢迎使用", "欢迎使用管家记账", "公告");
		// The second message's id is kept, because the detail URL and the server's remaining list
		// are both checked against it.
		int second = server.addMessage("新活动", "记账送好礼", "活动");
		MainActivity main = AppTestSupport.startApp();
		TextView hint = main.findViewById(R.id.tv_header_message);
		assertEquals("2条新消息", hint.getText().toString());

		hint.performClick();
		MessageActivity messages = AppTestSupport.next(main, MessageActivity.class);
		AppTestSupport.settle();
		ListView list = messages.findViewById(R.id.lvList);
		assertEquals(2, list.getAdapter().getCount());
		// Opening the message list clears the isnew flag on every stored row.
		assertEquals(0, DataSupport.where("isnew = ?", "1").find(MessageEntity.class).size());

		// A long press asks for confirmation, and confirm() presses its positive button. This
		// removes the row from both the list and the store.
		longClick(list, "欢迎使用");
		confirm();
		assertTrue(AppTestSupport.texts(list).contains("[新活动]"));
		assertFalse(AppTestSupport.texts(list).contains("欢迎使用"));
		assertEquals(1, DataSupport.findAll(MessageEntity.class).size());

		// After the delete, child 0 is the only row left: the 新活动 message.
		list.performItemClick(list.getChildAt(0), 0, 0);
		MessageDetailActivity detail = AppTestSupport.next(messages, MessageDetailActivity.class);
		WebView page = detail.findViewById(R.id.wb_detail);
		assertEquals("http://www.api.example/api/article/detail?mtype=1&id=" + second, shadowOf(page).getLastLoadedUrl());
		// Feeding the page's WebViewClient the app's own URL scheme stands in for a tap inside the
		// page. It raises a dialog that confirm() accepts.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ixrirel://message.notInterest");
		confirm();
		AppTestSupport.waitFor(() -> detail.getString(R.string.sy_no_interest_success).equals(ShadowToast.getTextOfLatestToast()));
		// serverMessageIds asks from message 0, so it sees every message still offered to this
		// device. Only the first message remains.
		assertEquals("[1]", serverMessageIds(detail));

		reopenHome(main);
		// Once no message is new, the header hint is hidden rather than showing a zero count.
		assertEquals(View.INVISIBLE, ((View) main.findViewById(R.id.tv_header_message)).getVisibility());
	}

	@Test
	public void messageSyncAsksOnlyForNewerOnesAndNativeBroadcastRefreshesTheHint() throws Exception {
		server = AppTestSupport.startServer();
		server.addMessage("欢迎使用", "欢迎使用管家记账", "公告");
		MainActivity main = AppTestSupport.startApp();
		TextView hint = main.findViewById(R.id.tv_header_message);
		assertEquals("1条新消息", hint.getText().toString());
		hint.performClick();
		AppTestSupport.next(main, MessageActivity.class);
		AppTestSupport.settle();

		// This message is added after the first one was synced and read, so only a sync asking for
		// newer ids picks it up.
		server.addMessage("新活动", "记账送好礼", "活动");
		saveSyncFailure(main);
		// The broadcast must make the app resync and refresh the hint. The result is 3 stored rows
		// (old, new, local failure) with 2 of them new, so the first message was not fetched
		// twice.
		main.sendBroadcast(new Intent("com.duomia.caizhutally.NATIVE_MSG"));
		AppTestSupport.waitFor(() -> "2条新消息".equals(hint.getText().toString()));
		assertEquals(3, DataSupport.findAll(MessageEntity.class).size());
	}

	@Test
	public void aMessageWithoutATypeShowsItsTitleAndSenderAndNoOtherRowsType() throws Exception {
		server = AppTestSupport.startServer();
		server.addMessage("欢迎使用", "欢迎使用管家记账", "公告");
		MainActivity main = AppTestSupport.startApp();
		// a server row that carries no MessageType, stored as MessageSyncCallback stores it
		MessageEntity untyped = new MessageEntity();
		untyped.setMsgId(2);
		untyped.setTitle("新功能");
		untyped.setSender("管家记账");
		// The update time is the current time, so the row's age reads 刚刚.
		untyped.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
		untyped.setNew(true);
		untyped.save();
		main.findViewById(R.id.iv_sy_message).performClick();
		MessageActivity messages = AppTestSupport.next(main, MessageActivity.class);
		AppTestSupport.settle();
		ListView list = messages.findViewById(R.id.lvList);
		// The row order depends on how the list sorts, so the row is located by its text.
		int plain = indexOf(list, "新功能");
		assertEquals("[管家记账][刚刚][新功能]", AppTestSupport.texts(list.getChildAt(plain)));
		// 1 - plain picks the other of the two rows. Binding the untyped message into the typed
		// row's recycled view must leave none of that row's type text behind.
		View reused = list.getAdapter().getView(plain, list.getChildAt(1 - plain), list);
		assertEquals("[管家记账][刚刚][新功能]", AppTestSupport.texts(reused));
	}

	@Test
	public void optionalUpdateShowsItsDialogOnce() throws Exception {
		server = AppTestSupport.startServer();
		// Update type 1 is the optional case that this test covers.
		server.setLatestVersion("9.9", 1, "修复已知问题", "http://www.api.example/download/guanjia.apk");
		MainActivity main = AppTestSupport.startApp();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("修复已知问题"));

		// The negative button dismisses the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.settle();
		reopenHome(main);
		// Still only one dialog after the home page is rebuilt, so the offer is not repeated.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(main.isFinishing());
	}

	@Test
	public void forcedUpdateOffersNoCancelAndClosesTheAppAfterOk() throws Exception {
		server = AppTestSupport.startServer();
		// The test expects no dialog at all for version 1.1.0, even though it is marked forced.
		server.setLatestVersion("1.1.0", 2, "", "");
		MainActivity main = AppTestSupport.startApp();
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		server.setLatestVersion("9.9", 2, "必须更新", "http://www.api.example/download/guanjia.apk");
		reopenHome(main);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A forced update hides the cancel button, leaving the user only the download.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		// OK opens the APK address with ACTION_VIEW and finishes MainActivity.
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.api.example/download/guanjia.apk", download.getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void localMessagesDeleteOneAtATimeAndClearedOnesStayCleared() throws Exception {
		server = AppTestSupport.startServer();
		server.addMessage("欢迎使用", "欢迎使用管家记账", "公告");
		MainActivity main = AppTestSupport.startApp();
		// Two local failures plus the one server message give the 3 new messages asserted below.
		saveSyncFailure(main);
		saveSyncFailure(main);
		main.sendBroadcast(new Intent("com.duomia.caizhutally.NATIVE_MSG"));
		AppTestSupport.settle();
		assertEquals("3条新消息", ((TextView) main.findViewById(R.id.tv_header_message)).getText().toString());

		main.findViewById(R.id.iv_sy_message).performClick();
		MessageActivity messages = AppTestSupport.next(main, MessageActivity.class);
		AppTestSupport.settle();
		ListView list = messages.findViewById(R.id.lvList);
		// The long press deletes only one of the two identical 同步失败 rows.
		longClick(list, "同步失败");
		confirm();
		assertEquals(2, list.getAdapter().getCount());

		main.findViewById(R.id.iv_sy_message).performClick();
		messages = AppTestSupport.next(main, MessageActivity.class);
		AppTestSupport.settle();
		list = messages.findViewById(R.id.lvList);
		// Opening the list anew still shows 2 rows, so the delete was stored and not just removed
		// from the adapter.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(indexOf(list, "同步失败")), indexOf(list, "同步失败"), 0);
		MessageDetailActivity detail = AppTestSupport.next(messages, MessageDetailActivity.class);
		assertEquals("同步失败", ((TextView) detail.findViewById(R.id.tvMsgTitle)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tvMsgContent)).getText().toString().endsWith("数据同步失败，请检查网络后重试"));

		messages.findViewById(R.id.ivMore).performClick();
		assertEquals(View.VISIBLE, messages.findViewById(R.id.rlMessagePop).getVisibility());
		// Clearing finishes the message screen and empties the store.
		messages.findViewById(R.id.tvMessagePopClear).performClick();
		assertTrue(messages.isFinishing());
		assertEquals(0, DataSupport.findAll(MessageEntity.class).size());
		// Rebuilding home triggers no resync that brings the cleared server message back: the
		// store stays empty and the hint hidden.
		reopenHome(main);
		assertEquals(0, DataSupport.findAll(MessageEntity.class).size());
		assertEquals(View.INVISIBLE, ((View) main.findViewById(R.id.tv_header_message)).getVisibility());
	}

	@Test
	public void broadcastReloadsTheListAndTheTopDragsOpenOnlyWhileTheListIsAtItsTop() throws Exception {
		server = AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		// Twelve 10.00 expenses today give the 120.00 total checked below.
		for (int i = 0; i < 12; i++)
			saveEntry("早餐" + i, 10, 1, 0);
		// This broadcast reloads the home page without any tab switch.
		main.sendBroadcast(new Intent("toRefreshUi"));
		AppTestSupport.settle();
		View content = main.findViewById(R.id.tabContent);
		assertTrue(AppTestSupport.texts(content).contains("[" + day(0) + "][支出][120.00][收入][0.00]"));
		ListView list = content.findViewById(R.id.lv_sy_detail);
		// The adapter holds 14 rows for the 12 entries.
		assertEquals(14, list.getAdapter().getCount());

		DragTopLayout drag = content.findViewById(R.id.dtp_sy_layout);
		// Child 1 is the lower part of the layout, and its top when expanded is kept in open.
		View lower = drag.getChildAt(1);
		int open = lower.getTop();
		// Dragging up from y 400 to y 10 collapses the top, so the lower part moves to 0.
		drag(drag, 400, 10);
		assertEquals(0, lower.getTop());
		// Scrolling 301 px leaves the list away from its top, so a downward drag must not reopen
		// the header.
		list.scrollListBy(301);
		AppTestSupport.settle();
		drag(drag, 10, 400);
		assertEquals(0, lower.getTop());
		// Once the list is back at its top, the same drag restores the lower part to its open
		// position.
		list.scrollListBy(-301);
		AppTestSupport.settle();
		drag(drag, 10, 400);
		assertEquals(open, lower.getTop());
	}

	/** The arc of the header page showing the given date. */
	private static ArcProgress arc(ViewPager pager, String date) {
		// Pages are matched by the date they show, because the pager's child order need not follow
		// page index. Only pages the pager has created are searched.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (date.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_date)).getText().toString()))
				return pager.getChildAt(i).findViewById(R.id.ap_progress);
		throw new AssertionError("no page for " + date);
	}

	private static void drag(View view, int fromY, int toY) {
		long time = SystemClock.uptimeMillis();
		// The drag is sent as down, a move to the midpoint, a move to the end, then up, all at x
		// 50 and 10 ms apart. settle() afterwards lets the layout finish moving.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 50, toY, 0));
		AppTestSupport.settle();
	}

	private static int indexOf(ListView list, String text) {
		// Only laid-out children are searched, so the text must be on screen. A missing row fails
		// with the list's full text.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppTestSupport.texts(list.getChildAt(i)).contains(text))
				return i;
		throw new AssertionError(text + " not listed: " + AppTestSupport.texts(list));
	}

	private static void longClick(ListView list, String text) {
		int index = indexOf(list, text);
		// The long-click listener is called directly, passing the row index as both position and
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(index), index, index);
		AppTestSupport.settle();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
	}

	/** A failed sync's local message, saved as SyncRequester saves it. */
	private static void saveSyncFailure(Context context) {
		// One timestamp feeds both the content text and the update time, so the two agree.
		long time = System.currentTimeMillis();
		MessageEntity message = new MessageEntity();
		// msgId -1 keeps this local row apart from server ids, which the tests start at 1.
		message.setMsgId(-1);
		message.setTitle(context.getString(R.string.message_sync_failed));
		message.setContent(context.getString(R.string.message_sync_failed_detail,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time)));
		message.setSender(context.getString(R.string.message_native));
		message.setMsgType(context.getString(R.string.message_remind));
		message.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
		message.setNew(true);
		message.save();
	}

	/** The ids of the messages the server still offers this device from the start. */
	private static String serverMessageIds(Context context) throws Exception {
		// The request is a form POST to the message list with message_id=0 and this device's
		// number, URL-encoded.
		HttpURLConnection http = (HttpURLConnection) new URL(ApiUrls.MESSAGE_LIST).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(("message_id=0&DeviceNo=" + URLEncoder.encode(StringUtils.getDeviceNo(context), "UTF-8")).getBytes("UTF-8"));
		// The \A delimiter makes Scanner return the whole body as one token. MessageIds are then
		// taken from data.rows and joined, for example as "[1]".
		JSONArray rows = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next())
				.getJSONObject("data").getJSONArray("rows");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < rows.length(); i++)
			ids.append('[').append(rows.getJSONObject(i).getInt("MessageId")).append(']');
		return ids.toString();
	}

	private static String day(int shift) {
		// Calendar.add rolls across month and year ends, so shift -1 on the first of a month still
		// gives the previous day.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, shift);
		// Locale.CHINA makes EEEE the Chinese weekday name, matching the header's format.
		return new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(calendar.getTime());
	}

	/** An ordinary entry in book 1 at 12:00 of the day shift days from today, saved as TallyActivity saves it. */
	private static void saveEntry(String title, double amount, int mainType, int shift) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, shift);
		// The entry is filed at noon of the shifted day, so it stays on that day's page whatever
		// the time of the test run.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		InvoiceEntity invoice = new InvoiceEntity();
		invoice.reset();
		invoice.setTitle(title);
		invoice.setAmount(amount);
		invoice.setRDate(date);
		invoice.setRTime(date + " 12:00:00");
		// nanoTime gives each entry a different micro time, even when several are saved in the
		// same millisecond.
		invoice.setMicroTime(System.nanoTime() + "");
		invoice.setMainType(mainType);
		invoice.setSubType(0);
		invoice.setRelationMicrotime("");
		invoice.setFirstRemind("");
		invoice.setLastRemind("");
		invoice.setAAType(0);
		invoice.setAccountBookId(1);
		invoice.setStatus(1);
		invoice.setSyncStatus(0);
		// The update time is stored in whole seconds.
		invoice.setUpdateTime((int) (System.currentTimeMillis() / 1000));
		invoice.setRemark("");
		invoice.save();
		// InvoiceID can only take the generated row id after save(), so a second update writes it
		// onto the same row.
		InvoiceEntity refresh = new InvoiceEntity();
		refresh.setInvoiceID(invoice.getId());
		refresh.update(invoice.getId());
	}

	/** Leaves 首页 for 账本 and comes back, as a user does: the page is built and resumed again. */
	private static void reopenHome(MainActivity main) {
		// Tab 1 is 账本 and tab 0 is 首页; settling after each switch lets the fragment be torn down
		// and rebuilt.
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		tabs.setCurrentTab(1);
		AppTestSupport.settle();
		tabs.setCurrentTab(0);
		AppTestSupport.settle();
	}
}
