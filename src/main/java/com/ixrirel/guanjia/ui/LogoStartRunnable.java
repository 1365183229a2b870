package com.ixrirel.guanjia.ui;

import android.content.Intent;

/**
 * Posted by LogoActivity with the start delay: opens the main screen and closes the logo screen.
 */
class LogoStartRunnable implements Runnable {
	final LogoActivity logoActivity;

	LogoStartRunnable(LogoActivity logoActivity) {
		this.logoActivity = logoActivity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(logoActivity, MainActivity.class);
		logoActivity.startActivity(intent);
		logoActivity.finish();
	}
}
