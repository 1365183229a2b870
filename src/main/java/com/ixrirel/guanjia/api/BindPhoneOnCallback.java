package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.BindPhoneActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.duomai.common.http.request.IRequestResult;

/**
 * Same shape as BindPhoneOffCallback, but it stores the number through setMobileNum and reports
 * true to the activity.
 */
class BindPhoneOnCallback extends BaseRequestListener {
	final MineApi presenter;
	final BindPhoneActivity activity;
	final String phone;

	BindPhoneOnCallback(MineApi paramMineApi, Context paramContext,
			Class<?> paramClass, boolean paramBoolean,
			BindPhoneActivity paramBindPhoneActivity, String paramString) {
		super(paramContext, paramClass, paramBoolean);
		this.presenter = paramMineApi;
		this.activity = paramBindPhoneActivity;
		this.phone = paramString;
	}

	@Override
	public boolean handleParsedData(IRequestResult paramIRequestResult) {
		BaseEntity e = (BaseEntity) paramIRequestResult;
		// The server message is shown first, then the number is saved, then the activity is told.
		// Both handlers return false on every path.
		ToastMessages.showText(this.activity, e.getMsg());
		PrefsHelper.setMobileNum(this.activity, this.phone);
		this.activity.onBindResult(true);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		return false;
	}
}
