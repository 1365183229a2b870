/*
 * Checks the first launch while signed out: 首页 with zero totals, the books tab listing its default
 * books, 我的 showing the not-signed-in text, and that back must be pressed twice to close.
 */
package com.ixrirel.guanjia;

import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;

import com.ixrirel.guanjia.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void logoOpensTheThreeTabsAndBackTwiceCloses() throws Exception {
		final MainActivity main = AppTestSupport.startApp();
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		final View content = main.findViewById(R.id.tabContent);
		assertEquals("首页", tabs.getCurrentTabTag());
		assertTrue(AppTestSupport.texts(content).contains("[支出][0.00][收入][0.00]"));

		tabs.setCurrentTab(1);
		// The books list fills asynchronously, so wait for one of its entries.
		AppTestSupport.waitFor(() -> AppTestSupport.texts(content).contains("[装修]"));
		String books = AppTestSupport.texts(content);
		assertTrue(books, books.startsWith("[账本][总账][0.00]"));
		// Counts the bracketed texts from [宝宝] to the end. For example, "[a][b][宝宝][c]" splits
		// into 4 parts and its prefix "[a][b]" into 2, leaving 2.
		assertEquals(11, books.split("\\]\\[").length - books.substring(0, books.indexOf("[宝宝]")).split("\\]\\[").length);

		tabs.setCurrentTab(2);
		AppTestSupport.settle();
		assertTrue(AppTestSupport.texts(content).contains(main.getString(R.string.mine_nologin)));

		// The first back only shows the again-exit toast and keeps main open; the second finishes
		// it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
