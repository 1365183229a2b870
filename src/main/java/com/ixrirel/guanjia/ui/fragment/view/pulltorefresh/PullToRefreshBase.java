package com.ixrirel.guanjia.ui.fragment.view.pulltorefresh;

/**
 * 下拉刷新控件的模式和方向类型（LoadingLayout的构造参数）
 * Only the two types are here: nothing in the app builds a pull-to-refresh view or names a constant.
 */
public class PullToRefreshBase {

	/**
	 * 刷新模式
	 */
	public static enum Mode {
	}

	/**
	 * 滑动方向
	 */
	public static enum Orientation {
	}
}
