/*
 * Handles the reply to a help submission from HelpActivity: on success it shows the server message
 * with the activity as context and then closes the activity; on error it only toasts the message
 * and leaves the activity open.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.HelpActivity;
import com.duomai.common.http.request.IRequestResult;

class HelpCallback extends BaseRequestListener {
	final MineApi owner;
	final HelpActivity activity;

	HelpCallback(MineApi owner, Context context,
			Class<?> clazz, boolean showProgressDialog, HelpActivity activity) {
		super(context, clazz, showProgressDialog);
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		// The cast holds only if the request was created with BaseEntity as its parse class.
		BaseEntity entity = (BaseEntity) iRequestResult;
		ToastMessages.showText(this.activity, entity.getMsg());
		this.activity.close();
		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		return false;
	}
}
