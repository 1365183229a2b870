package com.ixrirel.guanjia.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 登录界面：帐号输入
 *
 */
class LoginNameWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginNameWatcher(LoginActivity activity) {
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
        activity.nameEmpty = s.length() == 0;
        activity.updateLoginButton();
    }
}
