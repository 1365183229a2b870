/*
 * Runs on the handler's thread once loading is done: it puts a total row named from account_total,
 * with balance "0.00", at the front of usedAccounts, rebinds the adapters, then starts the monthly
 * balance pass that fills in the real sums.
 */
package com.ixrirel.guanjia.ui.fragment;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.AccountEntity;

class AccountLoadedRunnable implements Runnable {

	final AccountLoadThread loader;

	AccountLoadedRunnable(AccountLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		AccountEntity total = new AccountEntity();
		total.reset();
		total.setBookName(loader.owner.context.getResources().getString(R.string.account_total));
		total.setBalance("0.00");
		loader.owner.usedAccounts.add(0, total);
		loader.owner.refreshAdapters();
		// 刷新每个账本当月的收支
		loader.owner.refreshMonthlyBalances();
	}
}
