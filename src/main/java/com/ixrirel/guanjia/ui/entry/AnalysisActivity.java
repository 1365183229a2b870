/*
 * Base activity that reports page views and sessions to an IAnalysis backed by UmengAnalysisImpl,
 * created once in onCreate. onResume starts and onPause ends both the page, named by the
 * subclass's getPageName, and the session, each only while its flag is on, so starts and ends come
 * in pairs. Subclasses use the same instance through getAnalysis for their own events.
 */
package com.ixrirel.guanjia.ui.entry;

import android.app.Activity;
import android.os.Bundle;

import com.duomai.common.analytics.IAnalysis;
import com.duomai.common.analytics.IAnalysisHolder;
import com.duomai.common.analytics.impl.UmengAnalysisImpl;

/**
 * 含有数据分析功能的Activity，主要是通过Android回调函数实现将应用的进入和退出情况记录到统计服务器上以便综合统计分析<br>
 * 本类同时还定义一个分析接口供程序员使用以便作自定义统计分析<br>
 * 
 * 
 */
public abstract class AnalysisActivity extends Activity implements IAnalysisHolder {

	/**
	 * 统计分析接口
	 */
	private IAnalysis analysis;

	private boolean sessionEnabled = true;

	private boolean pageEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both flags default to true, so the instance is built here unless a subclass clears both
		// before super.onCreate, in which case analysis stays null.
		if ((pageEnabled || sessionEnabled) && analysis == null) {
			analysis = new UmengAnalysisImpl();
			analysis.init(this, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pageEnabled) {
			analysis.analysePageStart(getPageName());
		}
		if (sessionEnabled) {
			analysis.analyseSessionStart(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pageEnabled) {
			analysis.analysePageEnd(getPageName());
		}
		if (sessionEnabled) {
			analysis.analyseSessionEnd(this);
		}
	}

	public void setSessionEnabled(boolean enabled) {
		this.sessionEnabled = enabled;
	}

	public void setPageEnabled(boolean enabled) {
		this.pageEnabled = enabled;
	}

	@Override
	public IAnalysis getAnalysis() {
		return this.analysis;
	}

	/**
	 * 获得个当前页面的名字
	 * 
	 * @return
	 */
	public abstract String getPageName();

}
