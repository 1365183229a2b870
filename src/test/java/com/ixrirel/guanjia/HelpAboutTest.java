/*
 * Covers the help and about screens opened from MainActivity's third tab, checking both what they
 * show and what reached ApiServer. Each test gets a new server from the @Before method and stops
 * it in @After; the app reaches it through the proxy properties AppTestSupport.startServer sets.
 * Network results arrive on background threads, so tests poll with AppTestSupport.waitFor for a
 * visible effect before asserting. The shadowed WebView only records the URL it was given, so
 * page() fetches that URL from the server to check its content.
 */
package com.ixrirel.guanjia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.adapter.HelpPagerAdapter;
import com.ixrirel.guanjia.ui.mine.AboutActivity;
import com.ixrirel.guanjia.ui.mine.HelpActivity;
import com.ixrirel.guanjia.ui.mine.QuestionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help (feedback, the question tabs) and About (version, update check, changelog, website, phone, agreement) from 我的. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		// Both fields are filled because saving needs content and a contact, as the refusal test
		// below shows.
		final HelpActivity help = open(R.id.tv_help, HelpActivity.class);
		((EditText) help.findViewById(R.id.et_detail)).setText("很好用");
		((EditText) help.findViewById(R.id.et_phones_emails)).setText("13800000000");
		help.findViewById(R.id.tv_save).performClick();
		// The screen finishes only after the send completes, so the toast and the server's record
		// are checked after that.
		AppTestSupport.waitFor(() -> help.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.feedback().size());
		Map<String, String> sent = server.feedback().get(0);
		// The form sends the text under content and the contact under account.
		assertEquals("很好用", sent.get("content"));
		assertEquals("13800000000", sent.get("account"));
	}

	@Test
	public void questionTabsListTheServersArticlesAndATapShowsOne() throws Exception {
		// Category 3 fills the first tab and category 4 the second, as the assertions below show;
		// addArticle returns the id used in the detail URL.
		server.addArticle(3, "如何注册", "用手机号或邮箱注册。");
		server.addArticle(3, "忘记密码", "在登录页找回密码。");
		int record = server.addArticle(4, "如何记一笔", "点首页的记一笔。");
		HelpActivity help = open(R.id.tv_help, HelpActivity.class);
		help.findViewById(R.id.tv_question).performClick();
		final QuestionListActivity questions = AppTestSupport.next(help, QuestionListActivity.class);
		final ViewPager pager = questions.findViewById(R.id.vpPager);
		// The pager gets its adapter once the categories have come back, and settle lets the tab
		// fragments load their lists.
		AppTestSupport.waitFor(() -> pager.getAdapter() != null);
		AppTestSupport.settle();
		ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) questions.findViewById(R.id.pstIndicator)).getChildAt(0);
		assertEquals("[账户问题][记账问题][数据问题]", AppTestSupport.texts(tabs));
		// Titles come newest first: the second article added is listed first.
		assertEquals("[忘记密码][如何注册]", titles(tabList(pager, 0)));

		// The tabs are the children of the strip's first child, in order; the third tab has no
		// articles.
		tabs.getChildAt(2).performClick();
		AppTestSupport.settle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0, tabList(pager, 2).getCount());
		tabs.getChildAt(1).performClick();
		AppTestSupport.settle();
		ListView records = tabList(pager, 1);
		assertEquals(1, records.getCount());
		assertEquals("[如何记一笔]", titles(records));

		records.performItemClick(records.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, questions.findViewById(R.id.wb_question).getVisibility());
		String url = shadowOf((WebView) questions.findViewById(R.id.wb_question)).getLastLoadedUrl();
		// The question article opens as ARTICLE_DETAIL with mtype=3 and the id addArticle
		// returned.
		assertEquals(ApiUrls.ARTICLE_DETAIL + "?mtype=3&id=" + record, url);
		assertTrue(page(url).contains("点首页的记一笔。"));

		// The system recreates the screen (rotation, a process brought back): the tabs keep their articles
		Bundle state = new Bundle();
		// A saved state fed into a new activity stands in for the system rebuilding the screen;
		// the list is then read from the new activity's restored fragment, not the old adapter.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(questions, state);
		QuestionListActivity again = Robolectric.buildActivity(QuestionListActivity.class, questions.getIntent()).setup(state).get();
		AppTestSupport.settle();
		records = again.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lvList);
		assertEquals("[如何记一笔]", titles(records));
		records.performItemClick(records.getChildAt(0), 0, 0);
		assertEquals(url, shadowOf((WebView) again.findViewById(R.id.wb_question)).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
		// The first argument matches the version the screen shows, so the first check finds
		// nothing newer.
		server.setLatestVersion("1.1.0", 1, "", "");
		final AboutActivity about = open(R.id.tv_about, AboutActivity.class);
		assertEquals("版本 1.1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		final View checking = about.findViewById(R.id.progressbar);
		about.findViewById(R.id.ll_check_update).performClick();
		// The progress bar shows as soon as the click is handled and goes GONE when the check's
		// result arrives.
		assertEquals(View.VISIBLE, checking.getVisibility());
		AppTestSupport.waitFor(() -> checking.getVisibility() == View.GONE);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		// The escaped \n in the server's text shows as a real line break in the dialog, as the
		// assertion below expects.
		server.setLatestVersion("1.2.0", 1, "新增记账提醒\\n修复同步问题", "http://www.api.example/download/guanjia-1.2.0.apk");
		about.findViewById(R.id.ll_check_update).performClick();
		final TextView label = about.findViewById(R.id.tv_check_version);
		AppTestSupport.waitFor(() -> label.getText().toString().equals("发现新版本"));
		// The click that finds a newer version only relabels the row; this second click opens the
		// update dialog.
		about.findViewById(R.id.ll_check_update).performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.texts(offer.getWindow().getDecorView()).contains("[版本更新][新增记账提醒\n修复同步问题]"));
		assertTrue(offer.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		// Accepting starts a VIEW intent for the download URL the server gave.
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.api.example/download/guanjia-1.2.0.apk", download.getDataString());
	}

	@Test
	public void aboutListsTheChangelogAndOpensItsRows() throws Exception {
		server.addArticle(6, "1.0.0 版本说明", "第一版。");
		// Changelog articles are stored under category 6 but open with mtype=2, as the URL check
		// below shows.
		int latest = server.addArticle(6, "1.1.0 版本说明", "新增帮助与反馈。");
		final AboutActivity about = open(R.id.tv_about, AboutActivity.class);
		about.findViewById(R.id.tv_log).performClick();
		final ListView log = about.findViewById(R.id.lv_updatedetail);
		AppTestSupport.waitFor(() -> log.getAdapter() != null);
		AppTestSupport.settle();
		// Newest first again: the later article heads the list.
		assertEquals("[1.1.0 版本说明][1.0.0 版本说明]", titles(log));
		log.performItemClick(log.getChildAt(0), 0, 0);
		String url = shadowOf((WebView) about.findViewById(R.id.wb_vaecn)).getLastLoadedUrl();
		assertEquals(ApiUrls.ARTICLE_DETAIL + "?mtype=2&id=" + latest, url);
		assertTrue(page(url).contains("新增帮助与反馈。"));
		// The first back press closes the article page and the second the changelog list, which
		// ends GONE while the screen stays open.
		about.onBackPressed();
		about.onBackPressed();
		assertEquals(View.GONE, log.getVisibility());

		// The website and the agreement load into the same WebView; a back press closes each
		// before the next row is tapped.
		about.findViewById(R.id.rl_http).performClick();
		assertEquals("http://www.api.example", shadowOf((WebView) about.findViewById(R.id.wb_vaecn)).getLastLoadedUrl());
		about.onBackPressed();
		about.findViewById(R.id.tv_agreement).performClick();
		assertEquals(ApiUrls.USER_PRIVATE, shadowOf((WebView) about.findViewById(R.id.wb_vaecn)).getLastLoadedUrl());
		// Fetched from the server, the agreement page must hold the privacy-policy heading.
		assertTrue(page(ApiUrls.USER_PRIVATE).contains("隐私政策"));
		about.onBackPressed();

		about.findViewById(R.id.rl_phone).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.texts(confirm.getWindow().getDecorView()).contains("确定拨打客服电话吗？"));
		// The call needs confirmation; accepting starts ACTION_CALL with a tel: URI.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		// With nothing left open, back finishes the screen.
		about.onBackPressed();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackIsRefusedEmptyOrWithoutAContactAndKeptWhenTheServerFails() throws Exception {
		final HelpActivity help = open(R.id.tv_help, HelpActivity.class);
		// Content is checked before the contact, and neither refusal sends a request.
		help.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) help.findViewById(R.id.et_detail)).setText("很好用");
		help.findViewById(R.id.tv_save).performClick();
		assertEquals("请留下您的联系方式", ShadowToast.getTextOfLatestToast());
		// Settling before reading the server gives any request sent by mistake time to arrive.
		AppTestSupport.settle();
		assertTrue(server.feedback().isEmpty());

		// With the server down the send fails, and the screen stays open with the typed content
		// kept.
		server.stop();
		((EditText) help.findViewById(R.id.et_phones_emails)).setText("13800000000");
		help.findViewById(R.id.tv_save).performClick();
		AppTestSupport.waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(help.isFinishing());
		assertEquals("很好用", ((EditText) help.findViewById(R.id.et_detail)).getText().toString());
	}

	private <T extends Activity> T open(int row, Class<T> screen) {
		// The same path as ClockTest: tab 2 is selected and settled so the row's view is attached
		// before it is clicked.
		MainActivity main = AppTestSupport.startApp();
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
		AppTestSupport.settle();
		main.findViewById(row).performClick();
		return AppTestSupport.next(main, screen);
	}

	private static ListView tabList(ViewPager pager, int tab) {
		// Reads the list from the view of the fragment the adapter returns for that tab.
		return ((HelpPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lvList);
	}

	/** The rows' titles, their dates left out. */
	private static String titles(ListView list) {
		// Removes each bracket holding only digits and dashes, so [如何注册][12-3] becomes [如何注册].
		return AppTestSupport.texts(list).replaceAll("\\[[-0-9]+\\]", "");
	}

	/** The page the WebView shows, as the server serves it. */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner text = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body throws NoSuchElementException.
			return text.useDelimiter("\\A").next();
		}
	}
}
