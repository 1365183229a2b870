/*
 * Copies every change from a DateTimePickerView into the owning DateTimeDialog's calendar and
 * refreshes the dialog title from it.
 */
package com.ixrirel.guanjia.util;

import java.util.Calendar;

class DateTimeRelay implements DateTimePickerView.OnDateTimeChangedListener {

	final DateTimeDialog owner;

	DateTimeRelay(DateTimeDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onDateTimeChanged(DateTimePickerView view, int year, int month, int day, int hour, int minute) {
		owner.calendar.set(Calendar.YEAR, year);
		owner.calendar.set(Calendar.MONTH, month);
		owner.calendar.set(Calendar.DAY_OF_MONTH, day);
		owner.calendar.set(Calendar.HOUR_OF_DAY, hour);
		owner.calendar.set(Calendar.MINUTE, minute);
		// Seconds are zeroed so the reported time is a whole minute.
		owner.calendar.set(Calendar.SECOND, 0);

		owner.updateTitle(owner.calendar.getTimeInMillis());
	}

}
