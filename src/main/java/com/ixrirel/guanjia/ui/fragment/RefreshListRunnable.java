/*
 * Posted after each balance page so that refreshAdapters runs on the handler's thread and shows
 * the updated balances.
 */
package com.ixrirel.guanjia.ui.fragment;

class RefreshListRunnable implements Runnable {
	final MonthlyBalanceCallback balanceCallback;

	RefreshListRunnable(MonthlyBalanceCallback balanceCallback) {
		this.balanceCallback = balanceCallback;
	}

	@Override
	public void run() {
		balanceCallback.owner.owner.refreshAdapters();
	}
}
