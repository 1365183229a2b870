/*
 * Checks the login state that UserApi.fetchLoginInfo fetches for the main screen, and sends the
 * user to the login screen when the server reports they are not logged in. A parsed reply is
 * inspected without any toast, while an error is toasted first.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.LoginInfoEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.MainActivity;
import com.duomai.common.http.request.IRequestResult;

class MainLoginCallback extends BaseRequestListener {
    final UserApi owner;
    final MainActivity activity ;

    MainLoginCallback(UserApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final MainActivity activity) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        LoginInfoEntity entity = (LoginInfoEntity) iRequestResult;
        // Only an isLogin value of 0 opens the login screen; any other value, such as 1, leaves
        // the main screen as it is.
        if(entity.getData().getIsLogin()==0){
            activity.openLoginActivity();
        }
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        // The session-expired code also opens the login screen after the toast. Other codes only
        // toast.
        if(SESSION_EXPIRED_CODE == code){
            activity.openLoginActivity();
        }
        return false;
    }
}
