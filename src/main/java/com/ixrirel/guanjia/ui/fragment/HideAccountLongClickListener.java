/*
 * Long-press handler for the used list that asks before hiding an account; the dialog's confirm
 * and cancel buttons go to HideConfirmClickListener and HideCancelClickListener.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.R;

class HideAccountLongClickListener implements AdapterView.OnItemLongClickListener { 
	
	final AccountListFragment owner;

	HideAccountLongClickListener(AccountListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Row 0 is skipped, so no dialog opens for the first row of the used list.
		if (0 != position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
			builder.setCancelable(true);
			builder.setTitle(owner.context.getResources().getString(R.string.account_hide_dialog_title));
			builder.setMessage(owner.context.getResources().getString(R.string.account_hide_dialog_content));
			builder.setPositiveButton(R.string.ok, new HideConfirmClickListener(this, position));
			builder.setNegativeButton(R.string.cancel, new HideCancelClickListener(this));
			builder.create().show();
		}
		// Returning true consumes the long press in every case, including row 0, so no item click
		// follows it.
		return true;
	}
}
