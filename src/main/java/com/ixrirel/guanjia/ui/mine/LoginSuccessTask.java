/*
 * Completes a successful login by hiding the progress bar, copying the user's details from the
 * activity's login result into preferences, turning the sync style on and closing the login
 * screen.
 */
package com.ixrirel.guanjia.ui.mine;

import android.view.View;

import com.ixrirel.guanjia.util.PrefsHelper;

/**
 * 登录界面
 *
 */

class LoginSuccessTask implements Runnable {
    final LoginActivity activity;

    LoginSuccessTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);

        // loginEntity and its data must already be set on the activity when this runs.
        PrefsHelper.setUsername(activity.context,activity.loginEntity.getData().getUserName());
        PrefsHelper.setMobileStatus(activity.context,activity.loginEntity.getData().getMobileVerifyStatus());
        PrefsHelper.setEmailStatus(activity.context,activity.loginEntity.getData().getEmailVerifyStatus());
        PrefsHelper.setMobileNum(activity.context,activity.loginEntity.getData().getMobileNumber());
        PrefsHelper.setEmail(activity.context,activity.loginEntity.getData().getEmail());
        PrefsHelper.setProtectStatus(activity.context,activity.loginEntity.getData().getIsProtect());

        // This is the same flag that the sync switch sets on and off, so sync counts as on after a
        // login.
        PrefsHelper.setStyle(activity.context,true);
        activity.finish();
    }
}
