/*
 * Limits the input dialog's field to ten characters and strips commas. Each time it changes the
 * text, it shows a toast worded for label or member mode.
 */
package com.ixrirel.guanjia.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.ToastUtil;

final class InputTextWatcher implements TextWatcher {

	final EditText input;
	final boolean isLabelMode;

	InputTextWatcher(EditText input, boolean isLabelMode) {
		this.input = input;
		this.isLabelMode = isLabelMode;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 10) {
			// setText re-enters afterTextChanged with the shortened text, so the length check
			// repeats on the result.
			input.setText(StringUtils.removeLastChar(s.toString()));
			input.setSelection(10);
			if (isLabelMode) {
				ToastUtil.showToastResource(R.string.label_text_hint_toolong);
			} else {
				ToastUtil.showToastResource(R.string.label_text_hint_toolong_member);
			}
		}
		if (s.toString().contains(",")) {
			// All commas are removed at once, and the cursor moves to the end of what remains.
			input.setText(s.toString().replace(",", ""));
			input.setSelection(input.getEditableText().toString().length());
			if (isLabelMode) {
				ToastUtil.showToastResource(R.string.label_text_hint_nocomma);
			} else {
				ToastUtil.showToastResource(R.string.label_text_hint_nocomma_member);
			}
		}
	}

}
