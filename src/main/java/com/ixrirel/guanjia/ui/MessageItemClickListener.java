/*
 * List item click listener that opens the message detail screen for the tapped entry, taking the
 * MessageEntity at that position in the activity's messages list and passing it in the intent
 * under the key messageentity.
 */
package com.ixrirel.guanjia.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.entity.MessageEntity;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageActivity messageActivity;

    MessageItemClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is used directly as an index into messages, so that list must be in
        // the order the rows are shown.
        MessageEntity message = messageActivity.messages.get(position);
        // A null entry is skipped and no screen opens.
        if (message != null) {
            Intent intent = new Intent();
            intent.setClass(messageActivity, MessageDetailActivity.class);
            intent.putExtra("messageentity", message);
            messageActivity.startActivity(intent);
        }
    }
}
