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
 * Handles the reply to a request made with a phone number. On a parsed reply it shows the server
 * message, stores that number, then reports false to the activity.
 */
class BindPhoneOffCallback extends BaseRequestListener {
	final MineApi presenter;
	final BindPhoneActivity activity;
	final String phone;

	BindPhoneOffCallback(MineApi paramMineApi, Context paramContext,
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
		ToastMessages.showText(this.activity, e.getMsg());
		// The stored value is the phone captured at construction, not anything read from the
		// reply.
		PrefsHelper.setEmail(this.activity, this.phone);
		this.activity.onBindResult(false);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		return false;
	}
}
