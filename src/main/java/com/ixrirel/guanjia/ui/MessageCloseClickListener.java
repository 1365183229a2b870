/*
 * Click listener that finishes the message activity on any click, whichever view it is attached
 * to.
 */
package com.ixrirel.guanjia.ui;

import android.view.View;

class MessageCloseClickListener implements View.OnClickListener {
    final MessageActivity messageActivity;

    MessageCloseClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onClick(View view) {
        messageActivity.finish();
    }
}
