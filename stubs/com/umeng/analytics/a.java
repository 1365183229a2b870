// Stand-in for Umeng analytics' (obfuscated) configuration class: b(String) sets the channel; the service is not rebuilt, so it does nothing.
package com.umeng.analytics;

public class a {

	public static void b(String channel) {
	}
}
