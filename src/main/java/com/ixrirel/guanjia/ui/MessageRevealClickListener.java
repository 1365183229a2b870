/*
 * Click listener that makes the message activity's popup visible, doing nothing while the
 * activity's newOnly flag is set.
 */
package com.ixrirel.guanjia.ui;

import android.view.View;

class MessageRevealClickListener implements View.OnClickListener {
    final MessageActivity messageActivity;

    MessageRevealClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onClick(View view) {
        // The popup is shown only when newOnly is false.
        if (!messageActivity.newOnly)
            messageActivity.popupView.setVisibility(View.VISIBLE);
    }
}
