/*
 * Click listener that hides the message activity's popup view, acting only while it is VISIBLE; a
 * hidden popup is left unchanged.
 */
package com.ixrirel.guanjia.ui;

import android.view.View;

class MessageDismissClickListener implements View.OnClickListener {
    final MessageActivity messageActivity;

    MessageDismissClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onClick(View view) {
        // Same as the hide listener.
        if (messageActivity.popupView.getVisibility() == View.VISIBLE)
            messageActivity.popupView.setVisibility(View.GONE);
    }
}
