/*
 * Takes one snapshot of the active network when constructed and answers every query from it. A
 * later connect or disconnect is not seen without a new instance.
 */
package com.ixrirel.guanjia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrirel.guanjia.tips.LogWrapper;

/**
 * 网络状态
 */
public class NetworkState {

	public NetworkState(Context context) {
		try {
			// Instance initialisers run before this body, so the null defaults declared below do
			// not overwrite what it assigns.
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null)
				networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			LogWrapper.errorWithThrowable("", "", e);
		}
	}

	static final String TAG = "ConnectionMgr";
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo networkInfo = null;

	public int getNetworkType() {
		// -1 means no active network was found or the lookup failed.
		return (networkInfo != null) ? networkInfo.getType() : -1;
	}

	/* ConnectivityManager.TYPE_WIFI TYPE_MOBILE */

	/**
	 * 网络是否已连接
	 */
	public boolean isNetworkConnected() {
		return (networkInfo != null) ? networkInfo.isConnected() : false;
	}

	/**
	 * wap接入点
	 */
	public String getExtraInfo() {
		return (networkInfo != null) ? networkInfo.getExtraInfo() : null;
	}

	/**
	 * 设备网络模式
	 * */
	public String getSubtypeName() {
		return (networkInfo != null) ? networkInfo.getSubtypeName() : null;
	}

}
