/*
 * Finishes a logout started by UserApi.logout. A parsed reply first clears the account screen's
 * local data and then toasts the server message. An error only toasts and leaves local data in
 * place. Both overrides return false.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.duomai.common.http.request.IRequestResult;

class LogoutCallback extends BaseRequestListener {
    final UserApi owner;
    final AccountSetActivity activity ;
    LogoutCallback(UserApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final AccountSetActivity activity) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        // The message is read from the BaseEntity that logout requests as its result type.
        BaseEntity entity =(BaseEntity) iRequestResult;
        activity.clearLocalData();
        ToastUtil.showToast(entity.getMsg());
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        return false;
    }
}
