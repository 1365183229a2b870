/*
 * Saves the minute wheel's value into the owning DateTimePickerView and notifies; the view's
 * calendar is not changed here.
 */
package com.ixrirel.guanjia.util;

import android.widget.NumberPicker;

class MinuteChangeListener implements NumberPicker.OnValueChangeListener {

	final DateTimePickerView owner;

	MinuteChangeListener(DateTimePickerView picker) {
		owner = picker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		owner.minute = owner.minutePicker.getValue();
		owner.notifyDateTimeChanged();
	}

}
