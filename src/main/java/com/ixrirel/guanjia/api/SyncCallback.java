package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.SyncListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.duomai.common.http.request.IRequestResult;

/**
 * Forwards the parsed SyncEntity to the listener. On error it shows a toast, records a local
 * failure message, then calls onError with the code.
 */
class SyncCallback extends BaseRequestListener {
	final SyncRequester requester;
	final SyncListener listener;
	final Context messageContext;

	SyncCallback(SyncRequester paramSyncRequester, Context paramContext,
			Class<?> paramClass, boolean paramBoolean,
			SyncListener paramSyncListener, Context paramContext2) {
		super(paramContext, paramClass, paramBoolean);
		this.requester = paramSyncRequester;
		this.listener = paramSyncListener;
		this.messageContext = paramContext2;
	}

	@Override
	public boolean handleParsedData(IRequestResult paramIRequestResult) {
		SyncEntity se = (SyncEntity) paramIRequestResult;
		this.listener.onSyncEntity(se);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		// The failure message is built with messageContext, which SyncRequester passes as the same
		// context as the request.
		this.requester.sendSyncFailure(this.messageContext);
		this.listener.onError(code);
		return false;
	}
}
