package com.ixrirel.guanjia.ui.fragment;

import android.content.ContentValues;
import android.content.Context;

import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.MessageListEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.duomai.common.http.request.IRequestResult;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Handles the message list response. It merges the server rows into the local MessageEntity table,
 * raises the stored highest message id, then posts a hint refresh to the home fragment's handler.
 */
class MessageSyncCallback extends BaseRequestListener {
    final HomeFragment fragment;

    MessageSyncCallback(HomeFragment homefragment, Context context, Class class1, boolean flag)
    {
        super(context, class1, flag);
        fragment = homefragment;
    }
    @Override
    public boolean handleParsedData(IRequestResult irequestresult) {
        // Local rows are read once, before the loop. Rows saved during this loop are not matched,
        // so two rows with the same id in one response are both inserted.
        List<MessageEntity> obj = DataSupport.findAll(MessageEntity.class);
        MessageListEntity messagelistentity = (MessageListEntity)irequestresult;
        List<MessageListEntity.Message> list = messagelistentity.getData().getRows();
        if (list != null) {
            for (MessageListEntity.Message message : list) {
                // Whether this message is already stored locally
                boolean flag = false;
                for (int j = 0; j < obj.size(); j++) {
                    if (obj.get(j).getMsgId() == message.getMessageId())
                        flag = true;
                }
                // A known id is overwritten by msgid and flagged new again, so a resent message is
                // marked new once more.
                if (flag) {
                    ContentValues contentvalues = new ContentValues();
                    contentvalues.put("title", message.getTitle());
                    contentvalues.put("content", message.getContent());
                    contentvalues.put("msgtype", message.getMessageType());
                    contentvalues.put("sender", message.getSender());
                    contentvalues.put("updatetime", message.getUpdateTime());
                    contentvalues.put("memberid", Integer.valueOf(message.getMemberID()));
                    contentvalues.put("deviceno", message.getDeviceNo());
                    contentvalues.put("isfeedback", Integer.valueOf(message.getIsFeedback()));
                    contentvalues.put("isnew", Boolean.valueOf(true));
                    DataSupport.updateAll(MessageEntity.class, contentvalues, "msgid = ?", "" + message.getMessageId());
                    continue;
                }
                MessageEntity messageentity = new MessageEntity();
                messageentity.setMsgId(message.getMessageId());
                messageentity.setTitle(message.getTitle());
                messageentity.setContent(message.getContent());
                messageentity.setMsgType(message.getMessageType());
                messageentity.setSender(message.getSender());
                messageentity.setUpdateTime(message.getUpdateTime());
                messageentity.setMemberID(message.getMemberID());
                messageentity.setDeviceNo(message.getDeviceNo());
                messageentity.setIsFeedback(message.getIsFeedback());
                messageentity.setNew(true);
                messageentity.save();
            }
        }
        // Starts from the stored id, so the saved value never goes down, even when the table is
        // empty.
        int k = PrefsHelper.getMessageId(fragment.context);
        new ArrayList<>();
        for (MessageEntity messageentity1 : DataSupport.findAll(MessageEntity.class))
        {
            k = messageentity1.getMsgId() > k ? messageentity1.getMsgId() : k;
        }

        PrefsHelper.setMessageId(fragment.context, k);
        // Posted to the fragment's handler so the hint update runs on the handler's thread, not
        // the request callback's.
        fragment.handler.post(new SyncSuccessRunnable(this));
        return false;
    }

    @Override
    public boolean shouldShowError(int code,String msg) {
        // A failed request still posts a refresh, which runs the same hint update as success.
        fragment.handler.post(new SyncFailureRunnable(this));
        return false;
    }
}
