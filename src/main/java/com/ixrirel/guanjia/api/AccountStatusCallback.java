/*
 * Routes the server's answer to a sync-setting change back to the screen that asked for it,
 * choosing the action by the runtime type of targetContext. On success an AccountSetActivity shows
 * the server message and sets its switch, a RegisterActivity saves the choice and finishes, and a
 * BindPhoneActivity gets onCancelResult; any other context gets nothing. On error the message is
 * toasted and only an AccountSetActivity redraws its switch.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.ixrirel.guanjia.ui.mine.BindPhoneActivity;
import com.ixrirel.guanjia.ui.mine.RegisterActivity;
import com.duomai.common.http.request.IRequestResult;

class AccountStatusCallback extends BaseRequestListener {
	final MineApi owner;
	final Context targetContext;
	/**
	 * The requested switch state; the same value goes to the activity on both success and error.
	 */
	final boolean enabled;

	AccountStatusCallback(MineApi owner, Context context,
			Class<?> clazz, boolean showProgressDialog, Context targetContext,
			boolean enabled) {
		super(context, clazz, showProgressDialog);
		this.owner = owner;
		this.targetContext = targetContext;
		this.enabled = enabled;
	}

	@Override
	public boolean handleParsedData(IRequestResult iRequestResult) {
		BaseEntity entity = (BaseEntity) iRequestResult;
		if ((this.targetContext instanceof AccountSetActivity)) {
			ToastUtil.showToast(entity.getMsg());
			((AccountSetActivity) this.targetContext)
					.setSyncSwitch(this.enabled);
		}

		if ((this.targetContext instanceof RegisterActivity)) {
			((RegisterActivity) this.targetContext)
					.saveSyncStyleAndFinish(this.enabled);
		}

		if ((this.targetContext instanceof BindPhoneActivity)) {
			((BindPhoneActivity) this.targetContext)
					.onCancelResult(this.enabled);
		}

		return false;
	}

	@Override
	public boolean shouldShowError(int code, String msg) {
		ToastUtil.showToast(msg);
		if ((this.targetContext instanceof AccountSetActivity)) {
			((AccountSetActivity) this.targetContext)
					.updateSwitchView(this.enabled);
		}
		return false;
	}
}
