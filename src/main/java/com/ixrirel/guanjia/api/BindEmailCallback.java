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
 * Handles the reply to bindEmail, made with an email address. On a parsed reply it shows the server
 * message, stores that address, then reports false to the activity.
 */
class BindEmailCallback extends BaseRequestListener {
	final MineApi owner;
	final BindPhoneActivity activity;
	final String email;

	BindEmailCallback(MineApi owner, Context context,
			Class<?> clazz, boolean showProgressDialog,
			BindPhoneActivity activity, String email) {
		super(context, clazz, showProgressDialog);
		this.owner = owner;
		this.activity = activity;
		this.email = email;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		BaseEntity entity = (BaseEntity) iRequestResult;
		ToastMessages.showText(this.activity, entity.getMsg());
		// The stored value is the email captured at construction, not anything read from the
		// reply.
		PrefsHelper.setEmail(this.activity, this.email);
		this.activity.onBindResult(false);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		return false;
	}
}
