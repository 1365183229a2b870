/*
 * Handles the server check of a password-reset code for ResetPWActivity: on success the response
 * content is ignored and the activity's onCodeVerified is called; on error the message is toasted
 * and the activity is not notified.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.ResetPWActivity;
import com.duomai.common.http.request.IRequestResult;

class ValidateFindPasswordCodeCallback extends BaseRequestListener {
	final MineApi owner;
	final ResetPWActivity activity;

	ValidateFindPasswordCodeCallback(MineApi owner, Context context,
			Class<?> clazz, boolean showProgressDialog,
			ResetPWActivity activity) {
		super(context, clazz, showProgressDialog);
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		this.activity.onCodeVerified();
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		return false;
	}
}
