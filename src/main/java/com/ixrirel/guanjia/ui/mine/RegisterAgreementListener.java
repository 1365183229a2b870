/*
 * Changes the register screen's agreement checkbox image to match its checked state, the selected
 * icon when checked and the plain one otherwise; only the look changes, and nothing is stored.
 */
package com.ixrirel.guanjia.ui.mine;

import android.widget.CompoundButton;

import com.ixrirel.guanjia.R;

/**
 * 注册界面
 *
 */
class RegisterAgreementListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;

    RegisterAgreementListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.agreeCheckBox.setButtonDrawable(R.drawable.icon_selected);
        } else {
            activity.agreeCheckBox.setButtonDrawable(R.drawable.icon_select);
        }
    }
}
