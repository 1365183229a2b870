/*
 * Positive-button handler for the text-input dialog. It passes non-empty text to the result
 * listener and calls setDialogShowing with false. Otherwise it shows a toast chosen by label mode
 * and passes true instead.
 */
package com.ixrirel.guanjia.util;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.ToastUtil;

final class InputConfirmListener implements DialogInterface.OnClickListener {

	final Callbacks.TextResultListener listener;
	final EditText input;
	final boolean isLabelMode;

	InputConfirmListener(Callbacks.TextResultListener listener, EditText input, boolean isLabelMode) {
		this.listener = listener;
		this.input = input;
		this.isLabelMode = isLabelMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener set, the click does nothing here.
		if (listener != null) {
			// Only an empty string counts as missing, so whitespace-only text is accepted.
			if (input.getText() != null && input.getText().toString().length() != 0) {
				listener.onResult(input.getText().toString());
				DialogUtils.setDialogShowing(dialog, false);
			} else {
				if (isLabelMode) {
					ToastUtil.showToastResource(R.string.label_null);
				} else {
					ToastUtil.showToastResource(R.string.label_member_null);
				}
				DialogUtils.setDialogShowing(dialog, true);
			}
		}

	}

}
