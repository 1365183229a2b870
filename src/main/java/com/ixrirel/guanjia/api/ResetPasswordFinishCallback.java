package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.ResetPWActivity;
import com.duomai.common.http.request.IRequestResult;

/**
 * On a parsed reply it calls onCodeVerified without casting or reading the result, so no message
 * is shown on success.
 */
class ResetPasswordFinishCallback extends BaseRequestListener {
	final MineApi presenter;
	final ResetPWActivity activity;

	ResetPasswordFinishCallback(MineApi paramMineApi, Context paramContext,
			Class<?> paramClass, boolean paramBoolean,
			ResetPWActivity paramResetPWActivity) {
		super(paramContext, paramClass, paramBoolean);
		this.presenter = paramMineApi;
		this.activity = paramResetPWActivity;
	}

	@Override
	public boolean handleParsedData(IRequestResult paramIRequestResult) {
		this.activity.onCodeVerified();
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		// Failure only shows a toast; the activity is not notified.
		ToastUtil.showToast(msg);
		return false;
	}
}
