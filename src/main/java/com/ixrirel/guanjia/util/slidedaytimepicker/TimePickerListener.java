package com.ixrirel.guanjia.util.slidedaytimepicker;

/**
 * 星期时间选择器的回调
 */
public abstract class TimePickerListener {

	/**
	 * 点击确定时调用。day从1开始（1为选择器的第一项），hour为0到23
	 */
	public abstract void onTimeSet(int day, int hour, int minute);

	/**
	 * 取消选择时调用
	 */
	public abstract void onCancel();
}
