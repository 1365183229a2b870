package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.duomai.common.http.request.IRequestResult;

/**
 * Hands the flag given at construction back to onUnbindResult. The reply itself only supplies the
 * toast text.
 */
class AccountSetCallback2 extends BaseRequestListener {
	final MineApi presenter;
	final AccountSetActivity activity;
	final boolean enabled;

	AccountSetCallback2(MineApi paramMineApi, Context paramContext,
			Class<?> paramClass, boolean paramBoolean,
			AccountSetActivity paramAccountSetActivity, boolean paramBoolean2) {
		super(paramContext, paramClass, paramBoolean);
		this.presenter = paramMineApi;
		this.activity = paramAccountSetActivity;
		this.enabled = paramBoolean2;
	}

	@Override
	public boolean handleParsedData(IRequestResult paramIRequestResult) {
		BaseEntity e = (BaseEntity) paramIRequestResult;
		// This uses ToastUtil, where the phone callbacks use ToastMessages with the activity as
		// context.
		ToastUtil.showToast(e.getMsg());
		this.activity.onUnbindResult(this.enabled);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		// On failure onUnbindResult is never called.
		ToastUtil.showToast(msg);
		return false;
	}
}
