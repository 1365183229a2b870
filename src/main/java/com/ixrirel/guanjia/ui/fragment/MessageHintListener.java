/*
 * Handles taps on the header new-message hint: logs its own analytics event, then opens the
 * message list with "new" true.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.view.View;

import com.ixrirel.guanjia.R;

class MessageHintListener implements View.OnClickListener {

	final HomeFragment fragment;
	
	MessageHintListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		com.umeng.analytics.MobclickAgent.onEvent(fragment.context,
				fragment.getString(R.string.statistics_syxxtc));
		fragment.openMessageList(true);
	}

}
