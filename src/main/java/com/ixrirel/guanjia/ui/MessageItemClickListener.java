package com.ixrirel.guanjia.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.entity.MessageEntity;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageActivity messageActivity;

    MessageItemClickListener(MessageActivity messageactivity) {
        messageActivity = messageactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The position indexes messages directly. A null entry opens nothing.
        MessageEntity messageentity = messageActivity.messages.get(i);
        if (messageentity != null) {
            Intent intent = new Intent();
            intent.setClass(messageActivity, MessageDetailActivity.class);
            // The whole entity goes to the detail screen as the "messageentity" extra.
            intent.putExtra("messageentity", messageentity);
            messageActivity.startActivity(intent);
        }
    }
}
