/*
 * Shows the activity's clear control while the search box holds any text and sets it to GONE once
 * the text is empty; the other two callbacks do nothing.
 */
package com.ixrirel.guanjia.ui.reimbursement;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class JieDaiSearchWatcher implements TextWatcher {
	final ReimbursementJieDaiActivity activity;

	JieDaiSearchWatcher(ReimbursementJieDaiActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {

			activity.searchClear.setVisibility(View.VISIBLE);
		} else

		{
			activity.searchClear.setVisibility(View.GONE);
		}
	}
}
