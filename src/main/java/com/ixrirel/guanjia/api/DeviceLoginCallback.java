/*
 * Reports the outcome of an account check back to the login screen. It keeps the user and password
 * it was created with, so the screen receives them alongside the result. Success and error both
 * end in the same onLoginResult call and differ only in the code argument.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.duomai.common.http.request.IRequestResult;

class DeviceLoginCallback extends BaseRequestListener {
    final LoginActivity activity;
    final String user;
    final String password;
    final UserApi owner;
    DeviceLoginCallback(UserApi owner, Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final LoginActivity activity, final String user, final String password) {
        super(context, clazz, showProgressDialog);
        this.activity = activity;
        this.user = user;
        this.password = password;
        this.owner = owner;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        BaseEntity entity = (BaseEntity) iRequestResult;
        // Code 0 marks success here; the error path passes the server's own code instead, so the
        // screen tells the two apart by that number.
        activity.onLoginResult(user, password, 0, entity.getMsg());
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        activity.onLoginResult(user, password, code, error);
        return false;
    }
}
