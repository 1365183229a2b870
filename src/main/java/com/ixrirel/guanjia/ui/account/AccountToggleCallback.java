/*
 * Flips an account between status 1 and status 2 after a confirm dialog, saves it by id and
 * reloads the activity's lists. The dialog's content string is the row index into
 * activity.allAccounts.
 */
package com.ixrirel.guanjia.ui.account;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.util.InputCallback;

class AccountToggleCallback implements InputCallback{
    final AccountActivity activity;

    AccountToggleCallback(AccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConfirm(String content) {
        // The index is parsed again on each later line, so allAccounts must still hold the same
        // row when the dialog is confirmed.
        AccountEntity account = activity.allAccounts.get(Integer.parseInt(content));
        // Status 1 becomes 2; any other value, including 2, becomes 1.
        if (1 == activity.allAccounts.get(Integer.parseInt(content)).getStatus()) {
            account.setStatus(2);
        } else {
            account.setStatus(1);
        }
        account.update(activity.allAccounts.get(Integer.parseInt(content)).getId());
        activity.loadAccounts();
        activity. refreshAdapters();
    }
    @Override
    public void onCancel() {
    }
}
