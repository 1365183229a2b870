/*
 * Passes the result of UserApi.register to the registration screen. The parsed RegisterEntity goes
 * to handleRegisterResult. An error toasts its text and then calls onSyncIdle on the screen. Both
 * overrides return false.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.RegisterEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.RegisterActivity;
import com.duomai.common.http.request.IRequestResult;

class RegisterCallback extends BaseRequestListener {
    final UserApi owner;

    final RegisterActivity activity;

    RegisterCallback(UserApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final RegisterActivity activity) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        RegisterEntity registerEntity = (RegisterEntity) iRequestResult;
        activity.handleRegisterResult(registerEntity);
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        // onSyncIdle runs only on the error path; the success path leaves any follow-up to
        // handleRegisterResult.
        activity.onSyncIdle();
        return false;
    }
}
