/*
 * Click listener on the message screen that records an analytics event with the Umeng
 * MobclickAgent and then has the activity clear its messages.
 */
package com.ixrirel.guanjia.ui;

import android.view.View;

import com.ixrirel.guanjia.R;

class MessageClearClickListener implements View.OnClickListener {
    final MessageActivity messageActivity;

    MessageClearClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onClick(View view) {
        // The event is logged before clearing, using the activity's context field and a string
        // resource as the event id.
        com.umeng.analytics.MobclickAgent.onEvent(messageActivity.context, messageActivity.getString(R.string.statistics_qksyxx));
        messageActivity.clearMessages();
    }
}
