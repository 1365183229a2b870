/*
 * Finishes a phone-binding request for BindPhoneActivity: a success shows the server message,
 * saves the bound number locally and tells the activity the bind worked, while an error only shows
 * its message.
 */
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
 * Same shape as BindEmailCallback, but it stores the number through setMobileNum and reports
 * true to the activity.
 */
class BindMobileCallback extends BaseRequestListener {
	final MineApi owner;
	final BindPhoneActivity activity;
	/**
	 * The number that was sent for binding, kept here because the response body is read only for
	 * its message.
	 */
	final String phone;

	BindMobileCallback(MineApi owner, Context context,
			Class<?> clazz, boolean showProgressDialog,
			BindPhoneActivity activity, String phone) {
		super(context, clazz, showProgressDialog);
		this.owner = owner;
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		BaseEntity entity = (BaseEntity) iRequestResult;
		ToastMessages.showText(this.activity, entity.getMsg());
		// Saved only after the server confirms, so a failed bind never overwrites the stored
		// number.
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
