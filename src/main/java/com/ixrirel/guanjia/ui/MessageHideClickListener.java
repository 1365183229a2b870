/*
 * Click listener that sets the message activity's popup view to GONE only when it is VISIBLE, so
 * an INVISIBLE popup keeps that state.
 */
package com.ixrirel.guanjia.ui;

import android.view.View;

class MessageHideClickListener implements View.OnClickListener {
    final MessageActivity messageActivity;

    MessageHideClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onClick(View view) {
        // The popup is hidden only when it is showing.
        if (messageActivity.popupView.getVisibility() == View.VISIBLE)
            messageActivity.popupView.setVisibility(View.GONE);
    }
}
