/*
 * Shows the splash layout and posts LogoStartRunnable on the activity's handler to run after 2000
 * ms. It also sets the analytics channel from StringUtils.getChannel. When the activity is
 * destroyed, any work still pending on the handler is dropped.
 */
package com.ixrirel.guanjia.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.StringUtils;

public class LogoActivity extends AnalysisActivity {
	private String tag = LogoActivity.class.getSimpleName();

	@SuppressLint("HandlerLeak")
	Handler handler = new LogoActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		// The delay is in milliseconds. The runnable and the handler both hold this activity.
		handler.postDelayed(new LogoStartRunnable(this), 2000);

		com.umeng.analytics.AnalyticsConfig.setChannel(StringUtils.getChannel(this));
	}

	@Override
	protected void onDestroy() {
		// A start screen left before the delay ends does not open the main screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return tag;
	}
}
