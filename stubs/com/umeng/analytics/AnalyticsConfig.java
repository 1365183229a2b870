// Stand-in for the Umeng analytics SDK's AnalyticsConfig: setChannel(String) sets the channel the reports carry. The
// analytics service is not rebuilt here, and the SDK served on Maven Central (com.umeng.analytics:analytics 6.x) has
// no AnalyticsConfig.setChannel, so the real jar can't take the app's call; this does nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
