/*
 * Writes the date and time chosen in a DateTimeDialog into the TallyActivity TextView supplied at
 * construction, formatted by DateUtil.formatTime.
 */
package com.ixrirel.guanjia.ui;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ixrirel.guanjia.util.DateTimeDialog;
import com.ixrirel.guanjia.util.DateUtil;

/**
 * 记一笔设置时间
 * 
 */
class TallyTimeSetter implements DateTimeDialog.OnDateTimeSetListener {
    final TallyActivity activity;
    /**
     * Each setter is bound to this single view, so every time field needs its own instance.
     */
    final TextView timeView;

    TallyTimeSetter(TallyActivity activity, TextView timeView) {
        this.activity = activity;
        this.timeView = timeView;
    }

    @Override
    public void onDateTimeSet(AlertDialog dialog, long date) {
        timeView.setText(DateUtil.formatTime(date));
    }
}
