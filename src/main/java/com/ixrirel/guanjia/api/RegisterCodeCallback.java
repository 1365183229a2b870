/*
 * Handles the reply after UserApi.sendRegisterCode asks for a registration code. It toasts the
 * server message and, when the target is the registration screen, moves it to the verification
 * step for the same mobile number. An error only toasts.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.RegisterActivity;
import com.duomai.common.http.request.IRequestResult;

class RegisterCodeCallback extends BaseRequestListener {
    final UserApi owner;
    final Context targetContext ;
    final String mobile;
    RegisterCodeCallback(UserApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final Context targetContext ,final String mobile) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.targetContext = targetContext;
        this.mobile =mobile;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        BaseEntity entity = (BaseEntity) iRequestResult;
        ToastUtil.showToast(entity.getMsg());
        // The mobile number stored at construction is the one the code was requested for, so the
        // screen receives it without reading its input again. Other context types get only the
        // toast.
        if(targetContext instanceof  RegisterActivity){
            ((RegisterActivity)targetContext).showVerificationStep(mobile,true);
        }
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        return false;
    }
}
