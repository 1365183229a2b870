/*
 * Receives the reply to SyncRequester.uploadSyncStatus and passes the parsed SyncStatusEntity to
 * the listener's onSyncStatus. On error it shows the message, has the requester save and broadcast
 * a local sync-failed message, and then calls onError with the server code, matching the error
 * handling of the download and confirm callbacks.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.SyncListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.duomai.common.http.request.IRequestResult;

class SyncStatusCallback extends BaseRequestListener {
	final SyncRequester requester;
	final SyncListener listener;
	final Context messageContext;

	SyncStatusCallback(SyncRequester requester,
			Context context, Class<?> clazz, boolean showProgressDialog,
			SyncListener listener, Context messageContext) {
		super(context, clazz, showProgressDialog);
		this.requester = requester;
		this.listener = listener;
		this.messageContext = messageContext;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		SyncStatusEntity entity = (SyncStatusEntity) iRequestResult;
		this.listener.onSyncStatus(entity);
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
