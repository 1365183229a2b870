/*
 * Flips an account between status 1 and 2, with any other status becoming 1, marks it unsynced
 * with syncStatus 0, and reloads the lists only if update reports at least one changed row.
 */
package com.ixrirel.guanjia.ui.fragment;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.util.AccountListener;

class AccountToggleListener implements AccountListener {

	final AccountListFragment owner;

	AccountToggleListener(AccountListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountSelected(AccountEntity account) {
		int count = 0;
		if (1 == account.getStatus()) {
			account.setStatus(2);
		} else {
			account.setStatus(1);
		}
		account.setSyncStatus(0);
		count = account.update(account.getId());
		if (count > 0) {
			owner.loadAccounts();
		}
	}

	@Override
	public void onEmpty() {
	}
}
