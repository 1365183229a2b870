/*
 * Dialog button listener for the message detail screen whose click handler is empty, so pressing
 * its button runs no code of its own.
 */
package com.ixrirel.guanjia.ui;

import android.content.DialogInterface;

class MessageDetailCancelListener implements android.content.DialogInterface.OnClickListener {
    final MessageDetailActivity messageDetailActivity;

    MessageDetailCancelListener(MessageDetailActivity messageDetailActivity) {
        this.messageDetailActivity = messageDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
