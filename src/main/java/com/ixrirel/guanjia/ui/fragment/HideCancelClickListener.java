/*
 * Cancel button of the hide dialog; it forwards to the fragment's accountActionListener.onEmpty,
 * which in AccountToggleListener does nothing.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.DialogInterface;

class HideCancelClickListener implements DialogInterface.OnClickListener {

	final HideAccountLongClickListener owner;

	HideCancelClickListener(HideAccountLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.accountActionListener.onEmpty();
	}
}
