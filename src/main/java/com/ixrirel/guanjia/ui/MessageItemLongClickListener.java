/*
 * Long-click listener that stores the pressed message as the activity's selected message and asks
 * for delete confirmation through DialogUtils, passing the position as text and the activity as
 * the callback target.
 */
package com.ixrirel.guanjia.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.util.DialogUtils;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageActivity messageActivity;

    MessageItemLongClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        messageActivity.selectedMessage = messageActivity.messages.get(position);
        // A null entry shows no dialog, though selectedMessage is still overwritten with null.
        if (messageActivity.selectedMessage != null)
            DialogUtils.showConfirmDialog(messageActivity.context,
                    messageActivity.getResources().getString(R.string.warm_hint),
                    messageActivity.getResources().getString(R.string.message_delete_msg), R.string.ok, R.string.cancel, (new StringBuilder()).append(position).toString(), messageActivity);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
