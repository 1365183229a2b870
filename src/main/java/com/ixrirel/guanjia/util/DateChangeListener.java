/*
 * Moves the owning DateTimePickerView's calendar by the number of days the date wheel turned. It
 * then relabels the wheel around the new day and reports the change.
 */
package com.ixrirel.guanjia.util;

import android.widget.NumberPicker;

import java.util.Calendar;

class DateChangeListener implements NumberPicker.OnValueChangeListener {

	final DateTimePickerView owner;

	DateChangeListener(DateTimePickerView picker) {
		owner = picker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		owner.calendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);

		owner.updateDisplayedDates();

		owner.notifyDateTimeChanged();
	}

}
