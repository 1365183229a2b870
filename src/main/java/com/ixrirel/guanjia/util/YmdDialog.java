/*
 * Alert dialog that hosts a YmdPickerView and titles itself with the chosen date. YmdRelay writes
 * each wheel change into this dialog's calendar and retitles it. The positive button hands the
 * calendar's time to OnDateSelectedListener, if one is set.
 */
package com.ixrirel.guanjia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import com.ixrirel.guanjia.R;

import java.util.Calendar;

public class YmdDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private YmdPickerView dateView;
    private OnDateSelectedListener listener;

    public YmdDialog(Context context, long time) {
        super(context);

        dateView = new YmdPickerView(context, time);
        setView(dateView);
        dateView.setOnYMDChangedListener(new YmdRelay(YmdDialog.this));

        setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.setting), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), (OnClickListener) null);

        // Only year, month and day change later, so the reported value keeps the hour and minute
        // of time.
        calendar.setTimeInMillis(time);        
        updateTitle(calendar.getTimeInMillis());
    }

    /**
     * Initialised before the constructor body runs, despite its position.
     */
    Calendar calendar = Calendar.getInstance();
    
    void updateTitle(long date) {
        int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        setTitle(DateUtils.formatDateTime(getContext(), date, flag));
    }


    
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(AlertDialog dialog, long date);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a listener the click is not reported.
        if (listener != null) {
            listener.onDateSelected(YmdDialog.this, calendar.getTimeInMillis());
        }
    }

}
