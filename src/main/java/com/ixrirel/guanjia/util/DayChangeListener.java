/*
 * Stores the day wheel's value in the owning YmdPickerView and notifies its listener of the new
 * date.
 */
package com.ixrirel.guanjia.util;

import android.widget.NumberPicker;

class DayChangeListener implements NumberPicker.OnValueChangeListener {
	 final YmdPickerView owner;
	 DayChangeListener(YmdPickerView picker){
		 owner = picker;
	 }
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		
		owner.day = owner.dayPicker.getValue();
		owner.notifyChanged();
	}

}
