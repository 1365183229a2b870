// Stand-in for Umeng analytics' (obfuscated) agent class: b(Context, String) reports an event; the service is not rebuilt, so it does nothing.
package com.umeng.analytics;

import android.content.Context;

public class b {

	public static void b(Context context, String eventId) {
	}
}
