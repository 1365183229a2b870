/*
 * Turns each reply into a toast and leaves ResetPWActivity's state alone: a parsed reply shows its
 * server message, and an error shows the message the base listener hands over.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.ResetPWActivity;
import com.duomai.common.http.request.IRequestResult;

/**
 * On a parsed reply it only shows the server message. Unlike ValidateFindPasswordCodeCallback, it
 * never calls back into the activity.
 */
class FindPasswordCodeCallback extends BaseRequestListener {
	final MineApi owner;
	final ResetPWActivity activity;

	FindPasswordCodeCallback(MineApi owner, Context context,
			Class<?> clazz, boolean showProgressDialog,
			ResetPWActivity activity) {
		super(context, clazz, showProgressDialog);
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		// The cast holds only if the class given at construction is BaseEntity or a subclass; any
		// other reply type throws ClassCastException here.
		BaseEntity entity = (BaseEntity) iRequestResult;
		// Toasts through the stored activity rather than the constructor's context.
		ToastMessages.showText(this.activity, entity.getMsg());
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		return false;
	}
}
