/*
 * Bridges a version check reply to a VersionCallback. The parsed VersionEntity goes to
 * onVersionChecked, while an error only toasts and never reaches the listener, so the caller is
 * not notified of a failure.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.VersionEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.VersionCallback;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.duomai.common.http.request.IRequestResult;

class VersionCheckCallback extends BaseRequestListener {
    final VersionApi owner;
    final VersionCallback listener ;

    VersionCheckCallback(VersionApi owner, final Context context, Class<? extends IRequestResult> clazz, boolean showProgressDialog, final VersionCallback listener) {
        super(context, clazz, showProgressDialog);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean handleParsedData(IRequestResult iRequestResult) {
        // The cast relies on VersionApi.checkVersion passing VersionEntity.class as the result
        // type.
        VersionEntity version = (VersionEntity) iRequestResult;
        listener.onVersionChecked(version);
        return false;
    }

    @Override
    public boolean shouldShowError(int code, String error) {
        ToastUtil.showToast(error);
        return false;
    }
}
