/*
 * Alert dialog that hosts a DateTimePickerView and shows the picked moment as its title. The
 * picker reports each wheel change through DateTimeRelay, which writes into this dialog's calendar
 * and retitles it. Pressing the positive button hands that calendar's time to the
 * OnDateTimeSetListener, if one is set.
 */
package com.ixrirel.guanjia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import com.ixrirel.guanjia.R;

import java.util.Calendar;

public class DateTimeDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private DateTimePickerView dateTimeView;
	private OnDateTimeSetListener listener;

	public DateTimeDialog(Context context, long time) {
		super(context);

		dateTimeView = new DateTimePickerView(context, time);
		setView(dateTimeView);
		dateTimeView.setOnDateTimeChangedListener(new DateTimeRelay(DateTimeDialog.this));

		setButton(context.getResources().getString(R.string.setting), this);
		// A null listener gives the cancel button no callback of its own.
		setButton2(context.getResources().getString(R.string.cancel), (OnClickListener) null);

		calendar.setTimeInMillis(time);
		updateTitle(calendar.getTimeInMillis());
	}

	/**
	 * Initialised before the constructor body runs, even though it is declared after it, so the
	 * constructor can already use it.
	 */
	Calendar calendar = Calendar.getInstance();

	void updateTitle(long date) {
		int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
		setTitle(DateUtils.formatDateTime(getContext(), date, flag));
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}

	public interface OnDateTimeSetListener {
		void onDateTimeSet(AlertDialog dialog, long date);
	}

	/**
	 * Bound only to the positive button; it reports the calendar as DateTimeRelay last left it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onDateTimeSet(DateTimeDialog.this, calendar.getTimeInMillis());
		}
	}
}
