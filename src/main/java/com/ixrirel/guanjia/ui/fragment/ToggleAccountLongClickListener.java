/*
 * Long-press handler for the all-accounts list that offers to reopen an account. A dialog appears
 * only for an account whose useCount is above zero and whose status is 2. The position travels as
 * a string, so row 4 sends "4", which AccountConfirmListener parses back into an index.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.util.DialogUtils;

class ToggleAccountLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final AccountListFragment owner;

	ToggleAccountLongClickListener(AccountListFragment owner) {
		this.owner = owner;
	}
		
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(owner.allAccounts.get(position).getUseCount() > 0 && 2 == owner.allAccounts.get(position).getStatus()){
			DialogUtils.showConfirmDialog(
					owner.context, 
					owner.context.getResources().getString(R.string.account_open_title), 
					owner.context.getResources().getString(R.string.account_open_msg),
					R.string.ok, 
					R.string.cancel, 
					position + "", owner.confirmListener);
		}
		// Always consumes the long press, whether or not a dialog was shown.
		return true;
	}
}
