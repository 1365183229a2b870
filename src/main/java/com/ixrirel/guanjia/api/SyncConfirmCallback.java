package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.SyncListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.duomai.common.http.request.IRequestResult;

/**
 * The reply body is not read. Success just passes the flag given to confirmSync on to
 * onSyncFinished.
 */
class SyncConfirmCallback extends BaseRequestListener {
	final SyncRequester requester;
	final SyncListener listener;
	final boolean flag;
	final Context messageContext;

	SyncConfirmCallback(SyncRequester paramSyncRequester,
			Context paramContext, Class<?> paramClass,
			boolean paramBoolean1, SyncListener paramSyncListener,
			boolean paramBoolean2, Context paramContext2) {
		super(paramContext, paramClass, paramBoolean1);
		this.requester = paramSyncRequester;
		this.listener = paramSyncListener;
		this.flag = paramBoolean2;
		this.messageContext = paramContext2;
	}

	@Override
	public boolean handleParsedData(IRequestResult paramIRequestResult) {
		this.listener.onSyncFinished(this.flag);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		// Same failure order as SyncCallback: toast, then the stored and broadcast failure
		// message, then onError.
		this.requester.sendSyncFailure(this.messageContext);
		this.listener.onError(code);
		return false;
	}
}
