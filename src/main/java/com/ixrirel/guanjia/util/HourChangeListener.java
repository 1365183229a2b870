/*
 * Saves the hour wheel's value into the owning DateTimePickerView and notifies; the view's
 * calendar is not changed here.
 */
package com.ixrirel.guanjia.util;

import android.widget.NumberPicker;

class HourChangeListener implements NumberPicker.OnValueChangeListener {
	final DateTimePickerView owner;

	HourChangeListener(DateTimePickerView picker) {
		owner = picker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		owner.hour = owner.hourPicker.getValue();
		owner.notifyDateTimeChanged();
	}

}
