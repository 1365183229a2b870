/*
 * Confirm button of the hide dialog: it passes the account at the long-pressed position in
 * enabledUsedAccounts to accountActionListener, whose toggle moves a status-1 account to status 2.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.DialogInterface;

class HideConfirmClickListener implements DialogInterface.OnClickListener {

	final HideAccountLongClickListener owner;

	final int position;

	HideConfirmClickListener(HideAccountLongClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (null != owner.owner.accountActionListener) {
			owner.owner.accountActionListener.onAccountSelected(owner.owner.enabledUsedAccounts.get(position));
		}
	}
}
