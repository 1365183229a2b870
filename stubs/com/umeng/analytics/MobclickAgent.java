// Stand-in for the Umeng analytics SDK's MobclickAgent: onEvent(Context, String) reports an event. The analytics
// service is not rebuilt here (and the served SDK lacks the AnalyticsConfig.setChannel the app calls), so it does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}
}
