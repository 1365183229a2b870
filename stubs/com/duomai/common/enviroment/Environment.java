// Stand-in for the maker's shared library: facts about the running app.
package com.duomai.common.enviroment;

import android.content.Context;
import android.content.pm.PackageManager;

public class Environment {

	private final Context context;

	private Environment(Context context) {
		this.context = context;
	}

	public static Environment getInstance(Context context) {
		return new Environment(context);
	}

	/** The manifest's versionName. */
	public String getMyVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
