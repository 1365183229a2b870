/*
 * Confirm-dialog callback of the account settings screen: confirming logs the user out through the
 * activity, cancelling does nothing, and the input string is unused.
 */
package com.ixrirel.guanjia.ui.mine;

import com.ixrirel.guanjia.util.InputCallback;

/**
 * 账户设置界面
 *
 */
class AccountSetConfirmListener implements InputCallback {
    final AccountSetActivity activity;

    AccountSetConfirmListener(AccountSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String input) {
        activity.logout();
    }

    @Override
    public void onCancel() {
    }
}
