/*
 * FragmentActivity counterpart of the analytics base that tracks sessions only, not pages. The
 * session flag starts false, so the UmengAnalysisImpl instance is created in onCreate only if
 * setSessionEnabled(true) ran before it; while the flag is on, onResume starts and onPause ends a
 * session.
 */
package com.ixrirel.guanjia.ui.entry;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.duomai.common.analytics.IAnalysis;
import com.duomai.common.analytics.IAnalysisHolder;
import com.duomai.common.analytics.impl.UmengAnalysisImpl;

/**
 * 含有数据分析功能的FragmentActivity，主要是通过Android回调函数实现将应用的进入和退出情况记录到统计服务器上以便综合统计分析<br>
 * 本类同时还定义一个分析接口供程序员使用以便作自定义统计分析<br>
 * 
 * 
 */
public class AnalysisFragmentActivity extends FragmentActivity
		implements
			IAnalysisHolder {

	/**
	 * 统计分析接口
	 */
	private IAnalysis analysis;

	/**
	 * Checked in onCreate, onResume and onPause, so its value when onCreate runs decides whether
	 * an instance exists.
	 */
	private boolean sessionEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sessionEnabled && analysis == null) {
			analysis = new UmengAnalysisImpl();
			analysis.init(this, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sessionEnabled) {
			analysis.analyseSessionStart(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sessionEnabled) {
			analysis.analyseSessionEnd(this);
		}
	}

	public void setSessionEnabled(boolean enabled) {
		this.sessionEnabled = enabled;
	}

	@Override
	public IAnalysis getAnalysis() {
		return this.analysis;
	}

}
