package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.ResetPWActivity;
import com.duomai.common.http.request.IRequestResult;

/**
 * On a parsed reply it only shows the server message. Unlike ResetPasswordFinishCallback, it never
 * calls back into the activity.
 */
class ResetPasswordCallback2 extends BaseRequestListener {
	final MineApi presenter;
	final ResetPWActivity activity;

	ResetPasswordCallback2(MineApi paramMineApi, Context paramContext,
			Class<?> paramClass, boolean paramBoolean,
			ResetPWActivity paramResetPWActivity) {
		super(paramContext, paramClass, paramBoolean);
		this.presenter = paramMineApi;
		this.activity = paramResetPWActivity;
	}

	@Override
	public boolean handleParsedData(IRequestResult paramIRequestResult) {
		BaseEntity e = (BaseEntity) paramIRequestResult;
		ToastMessages.showText(this.activity, e.getMsg());
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		// Errors show the server text as a toast, and the code is ignored.
		ToastUtil.showToast(msg);
		return false;
	}
}
