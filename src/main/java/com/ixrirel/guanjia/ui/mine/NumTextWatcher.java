package com.ixrirel.guanjia.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 注册界面：验证码（邮箱模式为邮箱）输入
 *
 */
class NumTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    NumTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Records whether the field is filled, then lets the activity enable or disable its button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.hasPhone = s.length() != 0;
        activity.updateSubmitButton();
    }
}
