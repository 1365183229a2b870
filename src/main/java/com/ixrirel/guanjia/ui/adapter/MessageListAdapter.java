/*
 * Lists messages with a relative age, a type label and a sender. getView parses each message's
 * update time, splits the time since then into days, hours and minutes to pick the age text, and
 * styles the type label from the feedback flag or by matching the type name against string
 * resources. setMessages keeps the passed list by reference, without copying it.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageListAdapter extends BaseAdapter {
    private ArrayList<MessageEntity> messages;
    private Context context;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(ArrayList<MessageEntity> messages) {
        if (messages != null) {
            // A null list is ignored, leaving the current rows in place with no refresh.
            this.messages = messages;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            // The inflater is looked up only when a new row must be made; reused rows take back
            // their MessageViewHolder.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.message_list_item, null);
            holder = new MessageViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.senderText = (TextView) convertView.findViewById(R.id.tv_sender);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        MessageEntity message = messages.get(position);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Any failure, such as an update time that cannot be parsed or is null, lands in the empty
        // catch, so that row's texts stay as the reused view last had them, or as inflated for a
        // new row.
        try {
            Date updateDate = simpleDateFormat.parse(message.getUpdateTime());
            // Milliseconds since the update. A time in the future gives a negative value, which
            // fails every check below except the last, so the seconds text is shown.
            long time = (new Date(System.currentTimeMillis())).getTime() - updateDate.getTime();

            // The remainder is split step by step: 3 h 20 min elapsed gives day 0, hour 3 and min
            // 20, so the text is "3" plus the hour suffix.
            long day = time / DateUtils.DAY_IN_MILLIS;
            long hour = (time - day * DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS;
            long min = (time - day * DateUtils.DAY_IN_MILLIS - hour * DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;

            // More than one full day shows the raw timestamp; exactly one full day, such as 30
            // hours, shows the one-day text.
            if (day > 1) {
                holder.timeText.setText(message.getUpdateTime());
            } else if (day == 1) {
                holder.timeText.setText(context.getString(R.string.message_day));
            } else if (hour > 0) {
                holder.timeText.setText(hour + context.getString(R.string.message_hour));
            } else if (min > 0) {
                holder.timeText.setText(min + context.getString(R.string.message_min));
            } else {
                holder.timeText.setText(context.getString(R.string.message_sec));
            }

            // Feedback messages (flag 1) use the customer background and text for both the type
            // label and the sender, without reading msgType or getSender.
            if (message.getIsFeedback() == 1) {
                holder.typeText.setBackgroundResource(R.drawable.bg_msg_customer);
                holder.typeText.setText(context.getString(R.string.message_customer));
                holder.senderText.setText(context.getString(R.string.message_customer));
            } else {
                if ((message.getMsgType() != null) && !message.getMsgType().isEmpty()) {
                    holder.typeText.setText(message.getMsgType());
                } else {
                    holder.typeText.setText("");
                }
                // The background is chosen by matching msgType against localized resource strings.
                // A missing or unknown type falls back to the remind background.
                if (message.getMsgType() == null || message.getMsgType().equals(context.getString(R.string.message_remind))) {
                    holder.typeText.setBackgroundResource(R.drawable.bg_msg_remind);
                } else if (message.getMsgType().equals(context.getString(R.string.message_activity))) {
                    holder.typeText.setBackgroundResource(R.drawable.bg_msg_activity);
                } else if (message.getMsgType().equals(context.getString(R.string.message_notice))) {
                    holder.typeText.setBackgroundResource(R.drawable.bg_msg_notice);
                } else if (message.getMsgType().equals(context.getString(R.string.message_customer))) {
                    holder.typeText.setBackgroundResource(R.drawable.bg_msg_customer);
                } else if (message.getMsgType().equals(context.getString(R.string.message_recommend))) {
                    holder.typeText.setBackgroundResource(R.drawable.bg_msg_recommend);
                } else {
                    holder.typeText.setBackgroundResource(R.drawable.bg_msg_remind);
                }
                holder.senderText.setText(message.getSender());
            }
            holder.titleText.setText(message.getTitle());
        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Holds a row's four text views, stored as that row's tag.
     */
    class MessageViewHolder {
        TextView typeText;
        TextView titleText;
        TextView timeText;
        TextView senderText;
    }
}
