/*
 * Completes a login that also carries a verification code, started by UserApi.loginWithCode. It
 * behaves the same as the password-only login callback: the parsed LoginEntity goes to
 * onLoginSuccess, and an error toasts the message and hides the login screen's progress.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.LoginEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.duomai.common.http.request.IRequestResult;

class LoginCodeCallback extends BaseRequestListener {
    final UserApi owner;

    final LoginActivity activity;

    LoginCodeCallback(UserApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final LoginActivity activity) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        // The cast relies on loginWithCode passing LoginEntity.class as the result type.
        LoginEntity loginEntity = (LoginEntity) iRequestResult;
        activity.onLoginSuccess(loginEntity);
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        activity.hideProgress();
        return false;
    }
}
