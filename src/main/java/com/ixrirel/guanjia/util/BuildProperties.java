/*
 * Static helpers. Each network query builds a new NetworkState from the given context, and
 * getVersionName returns the compile-time BuildInfo.VERSION_NAME constant.
 */
package com.ixrirel.guanjia.util;

import android.content.Context;

import com.ixrirel.guanjia.BuildInfo;

/**
 * 版本与网络信息
 */
public class BuildProperties {

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		return new NetworkState(context).isNetworkConnected();
	}

	/**
	 * 当前网络类型：ConnectivityManager.TYPE_WIFI (1)、TYPE_MOBILE (0)，无网络为 -1
	 */
	public static int getNetworkType(Context context) {
		return new NetworkState(context).getNetworkType();
	}

	public static String getVersionName(Context context) {
		return BuildInfo.VERSION_NAME;
	}
}
