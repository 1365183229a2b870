/*
 * Confirms a message marked as not interesting through UserApi.markMessageNoInterest. The parsed
 * reply's message is toasted, falling back to a string resource when the message is empty. An
 * error toasts its text.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.duomai.common.http.request.IRequestResult;

class NoInterestCallback extends BaseRequestListener {
    final UserApi owner;
    final Context targetContext ;

    NoInterestCallback(UserApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final Context targetContext) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.targetContext = targetContext;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        BaseEntity entity = (BaseEntity) iRequestResult;
        // An empty message uses R.string.sy_no_interest_success, read from targetContext; a
        // non-empty one, such as a server notice, is shown exactly as sent.
        if(entity.getMsg().isEmpty()){
            ToastUtil.showToast(targetContext.getString(R.string.sy_no_interest_success));
        }else{
            ToastUtil.showToast(entity.getMsg());
        }
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        return false;
    }
}
