package com.ixrirel.guanjia.ui;

import android.view.View;

class MessageDismissClickListener implements View.OnClickListener {
    final MessageActivity messageActivity;

    MessageDismissClickListener(MessageActivity messageactivity) {
        messageActivity = messageactivity;
    }

    @Override
    public void onClick(View view) {
        // Same as the hide listener: 0 is View.VISIBLE and 8 is View.GONE.
        if (messageActivity.popupView.getVisibility() == 0)
            messageActivity.popupView.setVisibility(8);
    }
}
