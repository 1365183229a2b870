/*
 * View click listener that finishes the message detail activity, closing that screen on any click
 * of the view.
 */
package com.ixrirel.guanjia.ui;

import android.view.View;

class MessageDetailCloseListener implements View.OnClickListener {
    final MessageDetailActivity messageDetailActivity;

    MessageDetailCloseListener(MessageDetailActivity messageDetailActivity) {
        this.messageDetailActivity = messageDetailActivity;
    }

    @Override
    public void onClick(View view) {
        messageDetailActivity.finish();
    }
}
