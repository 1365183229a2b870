/*
 * Finishes the held AccountActivity when the view this listener is set on is clicked, closing that
 * screen.
 */
package com.ixrirel.guanjia.ui.account;

import android.view.View;
import android.view.View.OnClickListener;

class BackClickListener implements OnClickListener {
    final AccountActivity activity;
    BackClickListener(AccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
