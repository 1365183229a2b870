/*
 * Back button of the change-password screen, where a click finishes the activity without sending
 * anything.
 */
package com.ixrirel.guanjia.ui.mine;

import android.view.View;

/**
 * 修改密码界面逻辑
 *
 */

class ChangePWBackListener implements View.OnClickListener {
    final ChangePWActivity activity;

    ChangePWBackListener(ChangePWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
