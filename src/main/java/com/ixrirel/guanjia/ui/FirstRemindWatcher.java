/*
 * Toggles the activity's firstRemindClose view from the text of the first reminder field: it is
 * visible while the field holds any text and GONE once the field is empty.
 */
package com.ixrirel.guanjia.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 第一个提醒时间监听器
 * 
 */
class FirstRemindWatcher implements TextWatcher {
    final RemindActivity activity;

    FirstRemindWatcher(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged acts. A length of 0 selects GONE, so the view gives up its layout
        // space rather than leaving a blank gap as INVISIBLE would.
        if (s.length() > 0) {
            activity.firstRemindClose.setVisibility(View.VISIBLE);
        } else {
            activity.firstRemindClose.setVisibility(View.GONE);
        }
    }
}
