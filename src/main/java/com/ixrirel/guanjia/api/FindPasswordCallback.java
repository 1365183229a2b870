/*
 * Ends the password reset flow. Any parsed reply closes the reset screen without reading the
 * entity, while an error leaves the screen open and toasts the message. UserApi.resetPassword
 * builds it with the progress dialog flag on.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.ResetPWActivity;
import com.duomai.common.http.request.IRequestResult;

class FindPasswordCallback extends BaseRequestListener {
    final UserApi owner;
    final ResetPWActivity activity ;

    FindPasswordCallback(UserApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final ResetPWActivity activity) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        // The result is not inspected, so any message the server sent with a success is not shown.
        activity.closeActivity();
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        return false;
    }
}
