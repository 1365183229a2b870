/*
 * Carries a Listener; SlideDayTimeDialogFragment passes itself and hands this owner to the day
 * picker's ValueChangeListener.
 */
package com.ixrirel.guanjia.util.slidedaytimepicker;

/**
 * 选择器的所属对象，持有选择器数值变化时要通知的监听器（见ValueChangeListener）
 */
class PickerOwner {

	/**
	 * 数值变化回调
	 */
	interface Listener {
		void onValueChanged(int value);
	}

	Listener listener;

	PickerOwner(Listener listener) {
		this.listener = listener;
	}
}
