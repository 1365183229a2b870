/*
 * Handles the home message icon: logs an analytics event, then opens the message list with "new"
 * set to false.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.view.View;

import com.ixrirel.guanjia.R;

class MessageButtonListener implements View.OnClickListener {

	final HomeFragment fragment; 
	
	MessageButtonListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		com.umeng.analytics.MobclickAgent.onEvent(fragment.context,
				fragment.getString(R.string.statistics_syxx));
		fragment.openMessageList(false);
	}
}
