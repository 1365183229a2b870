/*
 * Shows a two-page dialog where the user picks a day (every day or a weekday) on one page and a
 * time on the other. The result goes to a TimePickerListener. Builder collects the fragment
 * manager, listener and starting values, and build copies them into an immutable picker. Each call
 * to show makes a fresh SlideDayTimeDialogFragment, hands it those values and shows it. Day starts
 * at 1; hour, minute and tab start at 0.
 */
package com.ixrirel.guanjia.util.slidedaytimepicker;

import android.support.v4.app.FragmentManager;

/**
 * 星期时间选择器
 * 以对话框显示两页：第一页选择日期（每天或星期几），第二页选择时间，确定后交给TimePickerListener
 */
public class SlideDayTimePicker {
	/**
	 * Used as the fragment tag when the dialog is added to the FragmentManager.
	 */
	static final String TAG = SlideDayTimePicker.class.getSimpleName();

	private final FragmentManager fragmentManager;
	private final TimePickerListener listener;
	private final int initialDay;
	private final int initialHour;
	private final int initialMinute;
	private final int initialTab;

	private SlideDayTimePicker(Builder builder) {
		fragmentManager = builder.fragmentManager;
		listener = builder.listener;
		initialDay = builder.initialDay;
		initialHour = builder.initialHour;
		initialMinute = builder.initialMinute;
		initialTab = builder.initialTab;
	}

	/**
	 * 显示选择对话框
	 */
	public void show() {
		SlideDayTimeDialogFragment dialog = new SlideDayTimeDialogFragment();
		// The values are passed through init before show, so the fragment already has them when it
		// is added and builds its pages.
		dialog.init(listener, initialDay, initialHour, initialMinute, initialTab);
		dialog.show(fragmentManager, TAG);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private TimePickerListener listener;
		/**
		 * Defaults to 1, the first item of the day list, because days count from 1 and 0 is no
		 * item.
		 */
		private int initialDay = 1;
		private int initialHour;
		private int initialMinute;
		private int initialTab;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setListener(TimePickerListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * @param day 从1开始，1为日期列表的第一项
		 */
		public Builder setInitialDay(int day) {
			this.initialDay = day;
			return this;
		}

		public Builder setInitialHour(int hour) {
			this.initialHour = hour;
			return this;
		}

		public Builder setInitialMinute(int minute) {
			this.initialMinute = minute;
			return this;
		}

		/**
		 * @param tab 0为日期页，1为时间页
		 */
		public Builder setInitialTab(int tab) {
			this.initialTab = tab;
			return this;
		}

		public SlideDayTimePicker build() {
			return new SlideDayTimePicker(this);
		}
	}
}
