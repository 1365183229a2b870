/*
 * Records the new year in the owning YmdPickerView and resizes the day wheel, so February switches
 * between 28 and 29 days. It then re-reads the day and notifies.
 */
package com.ixrirel.guanjia.util;

import android.widget.NumberPicker;

class YearChangeListener implements NumberPicker.OnValueChangeListener {
	 final YmdPickerView owner;
	 YearChangeListener(YmdPickerView picker){
		 owner = picker;
	 }
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		
		owner.year = owner.yearPicker.getValue();
		owner.dayPicker.setMinValue(1);
		owner.dayPicker.setMaxValue(owner.getDaysInMonth(owner.year, owner.month));
		owner.day = owner.dayPicker.getValue();
		owner.notifyChanged();
	}

}
