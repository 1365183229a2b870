/*
 * On a long press, asks for confirmation through activity.allCallback. It does this only for an
 * account in allAccounts whose use count is above zero.
 */
package com.ixrirel.guanjia.ui.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.util.DialogUtils;

class OpenAccountLongClickListener implements OnItemLongClickListener {
    final AccountActivity activity;
    OpenAccountLongClickListener(AccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes allAccounts directly, so the list the view shows must be that same
        // list.
        if (activity.allAccounts.get(position).getUseCount() > 0) {
			String title = activity.context.getResources().getString(R.string.account_open_title);
			String content =activity.context.getResources().getString(R.string.account_open_msg);
			DialogUtils.showConfirmDialog(activity.context, title, content, R.string.ok, R.string.cancel, position+"",activity.allCallback);
		}
        // true is returned in both cases, so a long press on an account with no uses is consumed
        // and does nothing.
        return true;
    }
}
