/*
 * Shows a date picked in a YmdDialog as text: each selection overwrites the target TextView with
 * the time formatted by DateUtil.formatDate.
 */
package com.ixrirel.guanjia.ui.account;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.YmdDialog;

class DateSetTextListener implements YmdDialog.OnDateSelectedListener {
	
	/**
	 * The view that every selection overwrites, fixed at construction.
	 */
	final TextView dateView;
	final SearchWithConditionActivity activity;
	
	DateSetTextListener(SearchWithConditionActivity act, TextView v) {
		this.activity = act;
		this.dateView = v;
	}

	@Override
	public void onDateSelected(AlertDialog dialog, long dateTime) {
		dateView.setText(DateUtil.formatDate(dateTime));
	}
}
