/*
 * Handles the reply after MineApi.sendMobileCode asks for a bind code for a mobile number. A
 * parsed reply shows the server message through ToastMessages on the bind screen, and an error
 * goes through ToastUtil; both return false.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.BindPhoneActivity;
import com.duomai.common.http.request.IRequestResult;

class MobileCodeCallback extends BaseRequestListener {
    final MineApi owner;
    final BindPhoneActivity activity ;

    MobileCodeCallback(MineApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final BindPhoneActivity activity) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        BaseEntity entity = (BaseEntity)iRequestResult;
        // ToastMessages takes the activity explicitly, unlike the ToastUtil call on the error
        // path.
        ToastMessages.showText(activity, entity.getMsg());
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        return false;
    }
}
