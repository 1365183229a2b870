package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.ixrirel.guanjia.ui.mine.BindPhoneActivity;
import com.ixrirel.guanjia.ui.mine.RegisterActivity;
import com.duomai.common.http.request.IRequestResult;

/**
 * Dispatches on the runtime type of targetContext. A context of any other type gets no callback,
 * only the toast on error.
 */
class AccountStatusCallback extends BaseRequestListener {
	final MineApi presenter;
	final Context targetContext;
	final boolean enabled;

	AccountStatusCallback(MineApi paramMineApi, Context paramContext,
			Class<?> paramClass, boolean paramBoolean, Context paramContext2,
			boolean paramBoolean2) {
		super(paramContext, paramClass, paramBoolean);
		this.presenter = paramMineApi;
		this.targetContext = paramContext2;
		this.enabled = paramBoolean2;
	}

	@Override
	public boolean handleParsedData(IRequestResult paramIRequestResult) {
		BaseEntity e = (BaseEntity) paramIRequestResult;
		// Only AccountSetActivity gets the server message shown on success; RegisterActivity and
		// BindPhoneActivity are called without one.
		if ((this.targetContext instanceof AccountSetActivity)) {
			ToastUtil.showToast(e.getMsg());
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
		// On error only AccountSetActivity is called back, through updateSwitchView with the same
		// flag. The other two types get just the toast.
		if ((this.targetContext instanceof AccountSetActivity)) {
			((AccountSetActivity) this.targetContext)
					.updateSwitchView(this.enabled);
		}
		return false;
	}
}
