/*
 * Enables the register screen's next-step button only while the watched text is non-empty, by
 * making the activity its click handler and giving it the submit background.
 */
package com.ixrirel.guanjia.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixrirel.guanjia.R;

/**
 * 注册界面
 *
 */
class RegisterTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the text after a change matters, so this callback and the one before it are left empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() != 0) {
            activity.nextStepButton.setOnClickListener(activity);
            activity.nextStepButton.setBackgroundResource(R.drawable.bt_submit);

        } else {
            // Removing the handler makes taps do nothing while the field is empty, and the
            // login-normal background marks the button as inactive.
            activity.nextStepButton.setOnClickListener(null);
            activity.nextStepButton.setBackgroundResource(R.drawable.bt_login_normal);

        }
    }
}
