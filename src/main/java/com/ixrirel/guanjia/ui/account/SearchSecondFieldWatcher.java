/*
 * Re-formats the second amount field of the conditional search after every edit by passing that
 * field and its new text to activity.formatAmount.
 */
package com.ixrirel.guanjia.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

class SearchSecondFieldWatcher implements TextWatcher {
    
	final SearchWithConditionActivity activity;
	
	SearchSecondFieldWatcher(SearchWithConditionActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Acting here, after the edit is applied, gives formatAmount the complete new text rather
		// than a partial change.
		activity.formatAmount(activity.amountBehindEdit, s.toString());
	}
}
