/*
 * Handles the reply to SyncRequester.confirmSync: the response body is ignored and the listener is
 * told the sync finished, with flag carrying the isContinue value the caller passed. Errors follow
 * the same path as the other sync callbacks: toast, local failure message, then onError with the
 * code.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.SyncListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.duomai.common.http.request.IRequestResult;

class SyncConfirmCallback extends BaseRequestListener {
	final SyncRequester requester;
	final SyncListener listener;
	final boolean flag;
	final Context messageContext;

	SyncConfirmCallback(SyncRequester requester,
			Context context, Class<?> clazz,
			boolean showProgressDialog, SyncListener listener,
			boolean flag, Context messageContext) {
		super(context, clazz, showProgressDialog);
		this.requester = requester;
		this.listener = listener;
		this.flag = flag;
		this.messageContext = messageContext;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		this.listener.onSyncFinished(this.flag);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		this.requester.sendSyncFailure(this.messageContext);
		this.listener.onError(code);
		return false;
	}
}
