// Stand-in for the maker's shared library: IAnalysis over Umeng; the analytics service is not rebuilt, so it records nothing.
package com.duomai.common.analytics.impl;

import android.content.Context;

import com.duomai.common.analytics.IAnalysis;

public class UmengAnalysisImpl implements IAnalysis {

	@Override
	public void init(Context context, boolean enabled) {
	}

	@Override
	public void analysePageStart(String pageName) {
	}

	@Override
	public void analysePageEnd(String pageName) {
	}

	@Override
	public void analyseSessionStart(Context context) {
	}

	@Override
	public void analyseSessionEnd(Context context) {
	}
}
