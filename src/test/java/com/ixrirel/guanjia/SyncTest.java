/*
 * Tests the app's upload and download of bookkeeping data against a local ApiServer. It covers
 * sync settings and when they start a sync, and an entry with a tag and shared members moving to a
 * second device with its deletion coming back. It also covers a failed sync leaving a message, an
 * ended session opening sign-in, and a member deleted before the next sync. switchDevice imitates
 * a second device within one Robolectric run by swapping the database file, preferences, session
 * cookies and ANDROID_ID. unsynced counts rows still marked for upload and serves as the main wait
 * condition, since syncing runs in the background.
 */
package com.ixrirel.guanjia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duomai.common.http.RequestManager;
import com.ixrirel.guanjia.app.AesCipher;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.MessageActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.account.AccountFunctionActivity;
import com.ixrirel.guanjia.ui.account.AccountManageActivity;
import com.ixrirel.guanjia.ui.label.LabelAAInstallActivity;
import com.ixrirel.guanjia.ui.label.LabelActivity;
import com.ixrirel.guanjia.ui.label.MemberManageActivity;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.ixrirel.guanjia.ui.mine.SyncActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * One test replaces it with a newly started server, so tearDown stops whichever one is
	 * current.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		// Every test signs in as this member through signIn.
		server.addMember("xiaoming", "13800000001", "", new AesCipher().encrypt("abc123"), false);
		// "device-a" matches the "device-" + name form that switchDevice writes, so switching back
		// to "a" restores this id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device-a");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The sync settings persist across reopening. With WiFi only chosen, turning sync back on
	 * uploads at once only when WiFi is the active network.
	 */
	@Test
	public void settingsAreKeptAndTurningSyncOnSyncsNow() throws Exception {
		MainActivity main = signIn();
		SyncActivity settings = openSettings(main);
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_switch)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_all)).isChecked());
		// Choosing WiFi only clears the all-networks choice, as the reopened screen shows.
		settings.findViewById(R.id.cb_wifi).performClick();
		settings.findViewById(R.id.cb_switch).performClick();
		settings.findViewById(R.id.iv_back).performClick();

		// sync off: the entry stays on the device
		final TallyActivity tally = newEntry(main);
		tally.findViewById(R.id.tally_submit).performClick();
		AppTestSupport.waitFor(() -> tally.isFinishing());
		// The entry's micro time is its key among the server's invoice rows.
		String key = DataSupport.findLast(InvoiceEntity.class).getMicroTime();
		assertNull(server.row("xiaoming", "invoice", key));

		settings = openSettings(main);
		CheckBox on = settings.findViewById(R.id.cb_switch);
		assertFalse(on.isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_wifi)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_all)).isChecked());
		on.performClick(); // on, but only over WiFi, and the device is on mobile data
		// settle rather than waitFor, since nothing is expected to change.
		AppTestSupport.settle();
		assertNull(server.row("xiaoming", "invoice", key));
		assertTrue(unsynced() > 0);

		// Make WiFi the active connection so the WiFi-only setting is met.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		// The switch has been on since the earlier press, so this press turns it off and the next
		// turns it back on, which starts the sync.
		on.performClick();
		on.performClick(); // on again, over WiFi: syncs now
		AppTestSupport.waitFor(() -> unsynced() == 0);
		assertTrue(server.row("xiaoming", "invoice", key).contains("\"Title\":\"午饭\""));
	}

	/**
	 * On device b, after a fresh sign-in, the entry arrives with its tag and shared member.
	 * Deleting it there must reach device a on its next start.
	 */
	@Test
	public void anEntryTravelsToTheOtherDeviceAndItsDeletionBack() throws Exception {
		MainActivity main = signIn();
		final TallyActivity tally = newEntry(main);
		tally.findViewById(R.id.tv_label).performClick();
		LabelActivity tags = AppTestSupport.next(tally, LabelActivity.class);
		((EditText) tags.findViewById(R.id.et_label)).setText("餐饮");
		tags.findViewById(R.id.tv_save).performClick();
		// returnResult hands the tag screen's result back to the entry screen.
		AppTestSupport.returnResult(tally, tags);
		tally.findViewById(R.id.tv_aa).performClick();
		LabelActivity members = AppTestSupport.next(tally, LabelActivity.class);
		((EditText) members.findViewById(R.id.et_label)).setText("小王");
		members.findViewById(R.id.tv_save).performClick();
		LabelAAInstallActivity split = AppTestSupport.next(members, LabelAAInstallActivity.class);
		// The split is saved as offered: 25.50 shared by two gives the 12.75 share expected on
		// device b.
		split.findViewById(R.id.tv_save).performClick();
		AppTestSupport.returnResult(members, split);
		AppTestSupport.returnResult(tally, members);
		tally.findViewById(R.id.tally_submit).performClick();
		AppTestSupport.waitFor(() -> tally.isFinishing());
		assertEquals(0, unsynced());
		// book, entry, tag, the two members, their three links
		assertEquals(8, server.rowCount("xiaoming"));

		// Device a's data is set aside; b has nothing kept, so it starts empty and signs in again.
		switchDevice("a", "b");
		main = signIn();
		View content = main.findViewById(R.id.tabContent);
		assertTrue(AppTestSupport.texts(content), AppTestSupport.texts(content).contains("[12.75][午饭]"));
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		tabs.setCurrentTab(1);
		AppTestSupport.settle();
		// Both the total and 日常 drop by the user's 12.75 share, not by the full 25.50.
		assertTrue(AppTestSupport.texts(content).startsWith("[账本][总账][-12.75][日常][-12.75]"));
		tabs.setCurrentTab(0);
		AppTestSupport.settle();
		((View) find(content, "午饭").getParent()).performClick();
		// Clicking the row that holds the title, rather than the text view itself, opened this
		// entry.
		final TallyActivity entry = AppTestSupport.next(main, TallyActivity.class);
		assertTrue(AppTestSupport.texts(entry.getWindow().getDecorView()).contains("[标签][餐饮]"));
		entry.findViewById(R.id.tv_aa).performClick();
		// The reminder pop leads to the member list behind the split.
		entry.findViewById(R.id.tv_aa_pop_remind).performClick();
		LabelActivity shared = AppTestSupport.next(entry, LabelActivity.class);
		assertTrue(AppTestSupport.texts(shared.getWindow().getDecorView()).contains("[我][小王]"));
		shared.findViewById(R.id.iv_back).performClick();
		entry.findViewById(R.id.iv_more).performClick();
		// Deleting uploads right away, so no rows are left pending on device b.
		entry.findViewById(R.id.tv_delete_pop_remind).performClick();
		AppTestSupport.waitFor(() -> entry.isFinishing());
		assertEquals(0, unsynced());

		switchDevice("b", "a");
		// Device a gets back its database, preferences and session cookie, so starting the app
		// syncs without a sign-in.
		main = AppTestSupport.startApp();
		// The deletion arrives during the startup sync, so poll until the local entry is gone and
		// nothing is left to upload.
		AppTestSupport.waitFor(() -> DataSupport.findAll(InvoiceEntity.class).isEmpty() && unsynced() == 0);
		AppTestSupport.settle();
		content = main.findViewById(R.id.tabContent);
		assertFalse(AppTestSupport.texts(content).contains("午饭"));
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(1);
		AppTestSupport.settle();
		// 日常 lost its only entry and is now listed among the unused books.
		assertTrue(AppTestSupport.texts(content), AppTestSupport.texts(content).startsWith("[账本][总账][0.00][未使用的账本]"));
	}

	@Test
	public void aFailedSyncLeavesAMessageAndAnEndedSessionOpensSignIn() throws Exception {
		MainActivity main = signIn();
		// With the server gone, the sync on the next start fails and stores a message row.
		server.stop();
		main = AppTestSupport.startApp();
		AppTestSupport.waitFor(() -> !DataSupport.findAll(MessageEntity.class).isEmpty());
		main.findViewById(R.id.iv_sy_message).performClick();
		MessageActivity messages = AppTestSupport.next(main, MessageActivity.class);
		AppTestSupport.settle();
		assertTrue(AppTestSupport.texts(messages.getWindow().getDecorView()).contains("[同步失败]"));

		server = AppTestSupport.startServer(); // a server that knows no session of the device
		main = AppTestSupport.startApp();
		// Only checks that the sign-in screen is started.
		AppTestSupport.next(main, LoginActivity.class);
	}

	@Test
	public void aMemberDeletedBeforeTheNextSyncIsRebalancedOnce() throws Exception {
		MainActivity main = signIn();
		final TallyActivity tally = AaTest.chooseThree(main);
		tally.findViewById(R.id.tally_submit).performClick();
		AppTestSupport.waitFor(() -> tally.isFinishing() && unsynced() == 0);

		// 小王 leaves 聚餐 90: my share goes from 30 to 45
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(1);
		final View content = main.findViewById(R.id.tabContent);
		AppTestSupport.waitFor(() -> AppTestSupport.texts(content).contains("[日常][-30.00]"));
		ListView used = main.findViewById(R.id.account_listview);
		used.performItemClick(used.getChildAt(1), 1, 0);
		AccountFunctionActivity month = AppTestSupport.next(main, AccountFunctionActivity.class);
		month.findViewById(R.id.iv_more).performClick();
		month.findViewById(R.id.tv_account_pop_management).performClick();
		AccountManageActivity manage = AppTestSupport.next(month, AccountManageActivity.class);
		manage.findViewById(R.id.tv_am_member).performClick();
		ListView people = AppTestSupport.next(manage, MemberManageActivity.class).findViewById(R.id.lv_list);
		// A long press on the second member asks for deletion; the positive button confirms it.
		people.getOnItemLongClickListener().onItemLongClick(people, people.getChildAt(1), 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		// The share is rebalanced on the device at once, before any sync.
		assertEquals("-45.00", richang());

		AppTestSupport.startApp(); // the next sync takes the delete, and counts it no second time
		// The wait ends once the sync has taken the delete and two member rows remain.
		AppTestSupport.waitFor(() -> unsynced() == 0 && DataSupport.findAll(InvoiceMemberEntity.class).size() == 2);
		assertEquals("-45.00", richang());
	}

	/** Starts the app and signs in on 我的 as a user would; LoginActivity syncs before it closes. */
	private MainActivity signIn() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
		AppTestSupport.settle();
		main.findViewById(R.id.rl_account).performClick();
		final LoginActivity login = AppTestSupport.next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_name)).setText("xiaoming");
		((EditText) login.findViewById(R.id.et_pw)).setText("abc123");
		login.findViewById(R.id.tv_login).performClick();
		// Waiting for the login screen to close also waits for the sync it runs.
		AppTestSupport.waitFor(() -> login.isFinishing());
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(0);
		AppTestSupport.settle();
		return main;
	}

	private SyncActivity openSettings(MainActivity main) {
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
		AppTestSupport.settle();
		main.findViewById(R.id.tv_sync).performClick();
		return AppTestSupport.next(main, SyncActivity.class);
	}

	/** 记一笔 on 首页: 午饭 25.50, not saved yet. */
	private TallyActivity newEntry(MainActivity main) {
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(0);
		AppTestSupport.settle();
		main.findViewById(R.id.tv_record).performClick();
		TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		((EditText) tally.findViewById(R.id.et_title)).setText("午饭");
		((EditText) tally.findViewById(R.id.et_amount)).setText("25.50");
		return tally;
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text, or null when
	 * nothing under the view matches.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (find(((ViewGroup) view).getChildAt(i), text) != null)
				return find(((ViewGroup) view).getChildAt(i), text);
		return null;
	}

	/** The balance of 日常, the book that 记一笔 uses. */
	private static String richang() {
		// The balance is stored as a string; parsing it and formatting with two decimals turns,
		// for example, "-45" into "-45.00".
		return String.format("%.2f", Double.parseDouble(DataSupport.where("accountbookid = ?", "6").find(AccountEntity.class).get(0).getBalance()));
	}

	/** Rows of the six synced tables still waiting for upload. */
	private static int unsynced() {
		int count = 0;
		// A row counts as waiting when its syncstatus is "0".
		for (Class<?> type : new Class<?>[] { AccountEntity.class, InvoiceEntity.class, InvoiceMemberEntity.class,
				InvoiceTagEntity.class, ReInvoiceMemberEntity.class, ReInvoiceTagEntity.class })
			count += DataSupport.where("syncstatus = ?", "0").find(type).size();
		return count;
	}

	/**
	 * Per device name, a copy of its preferences at index 0 and its cookies by URI at index 1. It
	 * is filled when switching away and read when switching back.
	 */
	private final Map<String, Object[]> kept = new HashMap<String, Object[]>();

	/**
	 * Another device: puts this device's own app data aside (its database file, prefs and session cookie) and
	 * brings back what the device named next had, or nothing, as on a new install; its ANDROID_ID is its deviceNo.
	 */
	@SuppressWarnings("unchecked")
	private void switchDevice(String from, String to) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// LitePal's open database sits in a private static field; it is closed so the file can be
		// renamed away.
		Field database = DataSupport.class.getDeclaredField("database");
		database.setAccessible(true);
		((SQLiteDatabase) database.get(null)).close();
		File file = app.getDatabasePath("ixrirel_jizhang.db");
		// The database file takes the device name as a suffix, for example ixrirel_jizhang.db.a.
		assertTrue(file.renameTo(new File(file.getPath() + "." + from)));
		SharedPreferences prefs = app.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
		Field field = RequestManager.class.getDeclaredField("COOKIES");
		field.setAccessible(true);
		CookieStore cookies = ((CookieManager) field.get(null)).getCookieStore();
		Map<URI, List<HttpCookie>> session = new HashMap<URI, List<HttpCookie>>();
		for (URI uri : cookies.getURIs())
			session.put(uri, cookies.get(uri));
		// The preferences are copied because clear() below empties the same store.
		kept.put(from, new Object[] { new HashMap<String, Object>(prefs.getAll()), session });
		prefs.edit().clear().commit();
		// Removing the cookies ends the session, so the next device has to sign in.
		cookies.removeAll();
		// A device that was never switched away from has nothing kept and starts empty, as on a
		// new install.
		if (kept.containsKey(to)) {
			assertTrue(new File(file.getPath() + "." + to).renameTo(file));
			SharedPreferences.Editor editor = prefs.edit();
			// getAll gives plain objects, so each value is written back with the matching typed
			// put; any other value is put back as a String.
			for (Map.Entry<String, Object> pref : ((Map<String, Object>) kept.get(to)[0]).entrySet())
				if (pref.getValue() instanceof Boolean)
					editor.putBoolean(pref.getKey(), (Boolean) pref.getValue());
				else if (pref.getValue() instanceof Integer)
					editor.putInt(pref.getKey(), (Integer) pref.getValue());
				else if (pref.getValue() instanceof Long)
					editor.putLong(pref.getKey(), (Long) pref.getValue());
				else
					editor.putString(pref.getKey(), (String) pref.getValue());
			editor.commit();
			for (Map.Entry<URI, List<HttpCookie>> entry : ((Map<URI, List<HttpCookie>>) kept.get(to)[1]).entrySet())
				for (HttpCookie cookie : entry.getValue())
					cookies.add(entry.getKey(), cookie);
		}
		// Set last, so the app sees the new device's id from here on.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + to);
	}
}
