/*
 * Completes an unbind request from AccountSetActivity. On success it toasts the server message and
 * calls onUnbindResult, passing back the isMobile flag the request was created with; on error it
 * only toasts the message and the activity is not called.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.duomai.common.http.request.IRequestResult;

class UnbindCallback extends BaseRequestListener {
	final MineApi owner;
	final AccountSetActivity activity;
	final boolean isMobile;

	UnbindCallback(MineApi owner, Context context,
			Class<?> clazz, boolean showProgressDialog,
			AccountSetActivity activity, boolean isMobile) {
		super(context, clazz, showProgressDialog);
		this.owner = owner;
		this.activity = activity;
		this.isMobile = isMobile;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		BaseEntity entity = (BaseEntity) iRequestResult;
		ToastUtil.showToast(entity.getMsg());
		this.activity.onUnbindResult(this.isMobile);
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		return false;
	}
}
