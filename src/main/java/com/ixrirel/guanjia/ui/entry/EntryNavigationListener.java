package com.ixrirel.guanjia.ui.entry;

import java.util.Map;

/**
 * Receives a navigation request for a tab named by TitleEnum.
 */
public interface EntryNavigationListener {
	/**
	 * 处理导航事件的接口
	 * 
	 * @param to
	 *            目标的title
	 * @param params
	 *            传递的参数
	 */
	public void onNavigate(EntryBasicInfo.TitleEnum to, Map<?, ?> params);
}
