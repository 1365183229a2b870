package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.SyncListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.duomai.common.http.request.IRequestResult;

/**
 * Handles the reply to uploadSyncStatus by forwarding the parsed SyncStatusEntity to onSyncStatus.
 */
class SyncStatusCallback extends BaseRequestListener {
	final SyncRequester requester;
	final SyncListener listener;
	final Context messageContext;

	SyncStatusCallback(SyncRequester paramSyncRequester,
			Context paramContext, Class<?> paramClass, boolean paramBoolean,
			SyncListener paramSyncListener, Context paramContext2) {
		super(paramContext, paramClass, paramBoolean);
		this.requester = paramSyncRequester;
		this.listener = paramSyncListener;
		this.messageContext = paramContext2;
	}

	@Override
	public boolean handleParsedData(IRequestResult paramIRequestResult) {
		SyncStatusEntity se = (SyncStatusEntity) paramIRequestResult;
		this.listener.onSyncStatus(se);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		// Each failure calls sendSyncFailure again, so repeated failures each save and broadcast
		// their own message.
		this.requester.sendSyncFailure(this.messageContext);
		this.listener.onError(code);
		return false;
	}
}
