/*
 * Commits whatever is typed in LabelActivity's edit box as a label, through addLabel, whenever
 * that box loses focus.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener {
	final LabelActivity activity;

	EditFocusListener(LabelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		String input = activity.labelEdit.getText().toString();
		if (!hasFocus) {
			activity.addLabel(input);
		}
	}
}
