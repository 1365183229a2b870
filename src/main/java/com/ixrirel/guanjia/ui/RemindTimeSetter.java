/*
 * Receives the date and time picked in a DateTimeDialog and writes it, formatted by
 * DateUtil.formatTime, into the TextView given at construction.
 */
package com.ixrirel.guanjia.ui;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ixrirel.guanjia.util.DateTimeDialog;
import com.ixrirel.guanjia.util.DateUtil;

/**
 * 提醒设置提醒时间
 * 
 */
class RemindTimeSetter implements DateTimeDialog.OnDateTimeSetListener {
    final RemindActivity activity;
    /**
     * Each setter writes only to this view, so a second time field needs its own instance.
     */
    final TextView timeView;

    RemindTimeSetter(RemindActivity activity, TextView timeView) {
        this.activity = activity;
        this.timeView = timeView;
    }

    @Override
    public void onDateTimeSet(AlertDialog dialog, long date) {
        timeView.setText(DateUtil.formatTime(date));
    }
}
