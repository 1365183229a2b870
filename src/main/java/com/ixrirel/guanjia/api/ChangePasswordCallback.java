/*
 * Handles the reply to a password change request. On a parsed reply it toasts the server message
 * and hands the entity to the password screen; on an error it only toasts the error text. Both
 * overrides return false.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.ChangePWActivity;
import com.duomai.common.http.request.IRequestResult;

class ChangePasswordCallback extends BaseRequestListener {
    final UserApi owner;
    final ChangePWActivity activity ;

    ChangePasswordCallback(UserApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final ChangePWActivity activity) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        // The cast relies on UserApi.changePassword building the request with BaseEntity.class as
        // the result type.
        BaseEntity entity =(BaseEntity) iRequestResult;
        ToastUtil.showToast(entity.getMsg());
        activity.onChangePwResult(entity);
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        return false;
    }
}
