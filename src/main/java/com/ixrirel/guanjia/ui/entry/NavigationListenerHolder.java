/*
 * Holds one process-wide navigation listener in a static field; each setListener replaces the
 * previous one, and getListener returns null until one is set.
 */
package com.ixrirel.guanjia.ui.entry;

/**
 * 保存全局的导航监听器
 */
public class NavigationListenerHolder {

	private static EntryNavigationListener listener;

	public static void setListener(EntryNavigationListener listener) {
		NavigationListenerHolder.listener = listener;
	}

	public static EntryNavigationListener getListener() {
		return listener;
	}

}
