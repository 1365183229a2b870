/*
 * Compound view with three NumberPicker wheels: a seven-entry date wheel centred on the current
 * day, plus hour and minute wheels. The calendar field carries the chosen day, while the hour and
 * minute fields carry the time. Separate listener objects update these and then call
 * notifyDateTimeChanged. That method sends year, month and day from the calendar, with the stored
 * hour and minute, to the registered listener.
 */
package com.ixrirel.guanjia.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.ixrirel.guanjia.R;

import java.util.Calendar;

public class DateTimePickerView extends FrameLayout {

	private final NumberPicker datePicker;
	final NumberPicker hourPicker;
	final NumberPicker minutePicker;

	/**
	 * Seven labels reused on every relabel; slot 3 always holds the calendar's own day.
	 */
	private String[] displayedDates = new String[7];
	private OnDateTimeChangedListener listener;

	private NumberPicker.OnValueChangeListener dateListener = new DateChangeListener(this);
	private NumberPicker.OnValueChangeListener hourListener = new HourChangeListener(this);
	private NumberPicker.OnValueChangeListener minuteListener = new MinuteChangeListener(this);

	public DateTimePickerView(Context context, long time) {
		super(context);

		// Field initialisers, including calendar and the three listener objects, have already run
		// when this body starts, although calendar is declared below.
		calendar.setTimeInMillis(time);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		inflate(context, R.layout.datedialog, this);

		datePicker = (NumberPicker) findViewById(R.id.np_date);
		datePicker.setMinValue(0);
		datePicker.setMaxValue(6);
		updateDisplayedDates();

		datePicker.setOnValueChangedListener(dateListener);

		hourPicker = (NumberPicker) findViewById(R.id.np_hour);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hour);
		hourPicker.setOnValueChangedListener(hourListener);

		minutePicker = (NumberPicker) findViewById(R.id.np_minute);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(minute);
		minutePicker.setOnValueChangedListener(minuteListener);

		datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	Calendar calendar = Calendar.getInstance();

	int hour;
	int minute;

	final void updateDisplayedDates() {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(calendar.getTimeInMillis());
		// Starts four days back and steps forward before each label, so the wheel shows days -3 to
		// +3. For example, a calendar on 10 May gives labels 05.07 to 05.13, each followed by the
		// weekday, with 05.10 at index 3.
		date.add(Calendar.DAY_OF_YEAR, -4);
		datePicker.setDisplayedValues(null);
		for (int i = 0; i < 7; i++) {
			date.add(Calendar.DAY_OF_YEAR, 1);
			displayedDates[i] = (String) DateFormat.format("MM.dd EEEE", date);
		}

		datePicker.setDisplayedValues(displayedDates);
		// Returning to the middle means DateChangeListener measures the next turn from 3 again.
		datePicker.setValue(3);
		datePicker.invalidate();
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		this.listener = listener;
	}

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePickerView view, int year, int month, int day, int hour, int minute);
	}

	/**
	 * The month comes from Calendar.MONTH and is therefore zero-based.
	 */
	final void notifyDateTimeChanged() {
		if (listener != null) {
			listener.onDateTimeChanged(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
					hour, minute);
		}
	}
}
