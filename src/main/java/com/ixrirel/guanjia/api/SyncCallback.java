/*
 * Receives the result of the update download started by SyncRequester.startSync and passes the
 * parsed SyncEntity to the SyncListener. On error it toasts the message, has the requester save
 * and broadcast a local sync-failed message, and then reports the error code to the listener, in
 * that order.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.SyncListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.duomai.common.http.request.IRequestResult;

class SyncCallback extends BaseRequestListener {
	final SyncRequester requester;
	final SyncListener listener;
	/**
	 * Context used to build the local failure message; startSync passes the same context it makes
	 * the request with.
	 */
	final Context messageContext;

	SyncCallback(SyncRequester requester, Context context,
			Class<?> clazz, boolean showProgressDialog,
			SyncListener listener, Context messageContext) {
		super(context, clazz, showProgressDialog);
		this.requester = requester;
		this.listener = listener;
		this.messageContext = messageContext;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		SyncEntity entity = (SyncEntity) iRequestResult;
		this.listener.onSyncEntity(entity);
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
