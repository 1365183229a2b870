// Stand-in for the maker's shared library: android.util.Log, only while debug logging is on.
package com.duomai.common.log;

import android.util.Log;

public class DebugLog {

	private static boolean debugLogging;

	public static void setDebugLogging(boolean enabled) {
		debugLogging = enabled;
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (debugLogging) {
			Log.d(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (debugLogging) {
			Log.w(tag, msg, tr);
		}
	}
}
