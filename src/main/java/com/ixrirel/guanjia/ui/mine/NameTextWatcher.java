package com.ixrirel.guanjia.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 注册界面：用户名输入
 *
 */
class NameTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    NameTextWatcher(RegisterActivity activity) {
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
        activity.hasName = s.length() != 0;
        activity.updateSubmitButton();
    }
}
