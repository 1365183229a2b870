/*
 * Confirm callback for reopening an account: the dialog hands back the list position as a string,
 * for example "3", which is parsed into an index into allAccounts.
 */
package com.ixrirel.guanjia.ui.fragment;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.util.InputCallback;

class AccountConfirmListener implements InputCallback {

	final AccountListFragment owner;

	AccountConfirmListener(AccountListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm(String editValue) {
		AccountEntity account = owner.allAccounts.get(Integer
				.parseInt(editValue));
		// Status 1 becomes 2 and any other value becomes 1; syncStatus is reset to 0, and the
		// lists reload whatever update returns.
		if (1 == owner.allAccounts.get(
				Integer.parseInt(editValue)).getStatus()) {
			account.setStatus(2);
		} else {
			account.setStatus(1);
		}
		account.setSyncStatus(0);
		account.update(owner.allAccounts
				.get(Integer.parseInt(editValue)).getId());
		owner.loadAccounts();
	}

	@Override
	public void onCancel() {
	}
}
