// Stand-in for the maker's shared library: an analytics service's page and session events.
package com.duomai.common.analytics;

import android.content.Context;

public interface IAnalysis {

	void init(Context context, boolean enabled);

	void analysePageStart(String pageName);

	void analysePageEnd(String pageName);

	void analyseSessionStart(Context context);

	void analyseSessionEnd(Context context);
}
