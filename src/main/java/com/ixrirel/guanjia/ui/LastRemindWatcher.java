package com.ixrirel.guanjia.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 第二个提醒时间监听器
 * 
 */
class LastRemindWatcher implements TextWatcher {
    final RemindActivity activity;

    LastRemindWatcher(RemindActivity activity) {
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
        // The clear button for the second field shows only while the field holds text. GONE hides
        // it again without keeping its space once the field is emptied.
        if (s.length() > 0) {
            activity.lastRemindClose.setVisibility(View.VISIBLE);
        } else {
            activity.lastRemindClose.setVisibility(View.GONE);
        }
    }
}
