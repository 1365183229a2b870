/*
 * Shows a confirm dialog on a long press of an account row and passes the row position, as text,
 * to the activity's recentCallback.
 */
package com.ixrirel.guanjia.ui.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.util.DialogUtils;

class HideAccountLongClickListener implements OnItemLongClickListener {
    final AccountActivity activity;
    HideAccountLongClickListener(AccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String title = activity.context.getResources().getString(R.string.account_hide_dialog_title);
        String content =activity.context.getResources().getString(R.string.account_hide_dialog_content);
        // The position is sent as a string, for example row 3 as "3", and the confirm callback
        // receives it as its content.
        DialogUtils.showConfirmDialog(activity.context, title, content, R.string.ok, R.string.cancel, position+"",activity.recentCallback);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
