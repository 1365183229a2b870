package com.ixrirel.guanjia.util.slidedaytimepicker;

import android.widget.NumberPicker;

/**
 * 数值变化监听类
 * 把选择器的新值交给所属对象的监听器
 */ 
class ValueChangeListener implements NumberPicker.OnValueChangeListener {
	final PickerOwner owner;

	ValueChangeListener(PickerOwner owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Only newVal is forwarded, and owner.listener must be set before any value changes.
		owner.listener.onValueChanged(newVal);
	}
}
