/*
 * Request listener that merges the server's message rows into the local LitePal MessageEntity
 * table. Rows whose id is already stored are updated in place and others are inserted, and both
 * are flagged as new. It then saves the highest message id it knows of to PrefsHelper. On success
 * and on error alike, it posts a runnable to the HomeFragment's handler that refreshes the message
 * hint.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.ContentValues;
import android.content.Context;

import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.MessageListEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.duomai.common.http.request.IRequestResult;

import java.util.List;

import org.litepal.crud.DataSupport;

class MessageSyncCallback extends BaseRequestListener {
    final HomeFragment fragment;

    MessageSyncCallback(HomeFragment fragment, Context context, Class resultClass, boolean showProgress)
    {
        super(context, resultClass, showProgress);
        this.fragment = fragment;
    }
    @Override
    public boolean handleParsedData(IRequestResult result) {
        // Snapshot taken once before the loop; rows saved further down are not added to it, so
        // later iterations never see them.
        List<MessageEntity> storedMessages = DataSupport.findAll(MessageEntity.class);
        MessageListEntity messageList = (MessageListEntity)result;
        List<MessageListEntity.Message> list = messageList.getData().getRows();
        if (list != null) {
            for (MessageListEntity.Message message : list) {
                // Whether this message is already stored locally
                boolean stored = false;
                // Linear scan comparing ids with ==; the scan does not stop at the first match,
                // and each incoming message costs one pass over the whole snapshot.
                for (int j = 0; j < storedMessages.size(); j++) {
                    if (storedMessages.get(j).getMsgId() == message.getMessageId())
                        stored = true;
                }
                // An existing row is overwritten field by field and marked new again; continue
                // skips the insert path below.
                if (stored) {
                    ContentValues values = new ContentValues();
                    values.put("title", message.getTitle());
                    values.put("content", message.getContent());
                    values.put("msgtype", message.getMessageType());
                    values.put("sender", message.getSender());
                    values.put("updatetime", message.getUpdateTime());
                    values.put("memberid", Integer.valueOf(message.getMemberID()));
                    values.put("deviceno", message.getDeviceNo());
                    values.put("isfeedback", Integer.valueOf(message.getIsFeedback()));
                    values.put("isnew", Boolean.valueOf(true));
                    // The where argument is the message id turned into a string, matching every
                    // row with that msgid.
                    DataSupport.updateAll(MessageEntity.class, values, "msgid = ?", "" + message.getMessageId());
                    continue;
                }
                MessageEntity entity = new MessageEntity();
                entity.setMsgId(message.getMessageId());
                entity.setTitle(message.getTitle());
                entity.setContent(message.getContent());
                entity.setMsgType(message.getMessageType());
                entity.setSender(message.getSender());
                entity.setUpdateTime(message.getUpdateTime());
                entity.setMemberID(message.getMemberID());
                entity.setDeviceNo(message.getDeviceNo());
                entity.setIsFeedback(message.getIsFeedback());
                entity.setNew(true);
                entity.save();
            }
        }
        // Starting from the saved value means the stored id never goes down: with 40 saved and
        // rows 12 and 57 the result is 57, and with an empty table it stays 40.
        int maxId = PrefsHelper.getMessageId(fragment.context);
        for (MessageEntity entity : DataSupport.findAll(MessageEntity.class))
        {
            maxId = entity.getMsgId() > maxId ? entity.getMsgId() : maxId;
        }

        PrefsHelper.setMessageId(fragment.context, maxId);
        // Posting to the fragment's handler runs updateMessageHint on that handler's thread rather
        // than the request callback's.
        fragment.handler.post(new SyncSuccessRunnable(this));
        return false;
    }

    @Override
    public boolean shouldShowError(int code,String msg) {
        // A failed sync still refreshes the hint, so the hint reflects whatever is already stored
        // locally.
        fragment.handler.post(new SyncFailureRunnable(this));
        return false;
    }
}
