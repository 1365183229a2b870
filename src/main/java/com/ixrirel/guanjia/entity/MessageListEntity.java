/*
 * Holds a list of messages: data carries a total count and a list of Message rows. MessageData and
 * Message are non-static inner classes, so each instance needs an enclosing MessageListEntity
 * instance before it can be created. No field has an initialiser, so data, extra, rows and all
 * strings start null.
 */
package com.ixrirel.guanjia.entity;

import java.util.List;

public class MessageListEntity extends BaseEntity {

    private MessageData data;
    /**
     * Extra declares no fields, so this holds nothing beyond being null or not.
     */
    private Extra extra;

    public MessageData getData() {
        return data;
    }

    public void setData(MessageData data) {
        this.data = data;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public class MessageData {
        /**
         * Stored apart from rows; nothing here ties it to the size of rows.
         */
        private int total;
        /**
         * Starts null and stays null unless setRows() is called, so callers should check it before
         * iterating.
         */
        private List<Message> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<Message> getRows() {
            return rows;
        }

        public void setRows(List<Message> rows) {
            this.rows = rows;
        }

    }

    //消息类
    public class Message {

        /**
         * Each message has an int id and an int member id. Its dates and UpdateTime are kept as
         * strings, unlike the int UpdateTime used by the stored entities.
         */
        private int MessageId;
        private String Title;
        private String Content;
        private String UpdateTime;
        private String Sender;
        private String MessageType;
        private String StartDate;
        private String EndDate;
        private int MemberID;
        private String DeviceNo;
        /**
         * A plain int flag; the class puts no limit on its values.
         */
        private int IsFeedback;


        public int getMessageId() {
            return MessageId;
        }

        public void setMessageId(int messageId) {
            MessageId = messageId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }

        public String getSender() {
            return Sender;
        }

        public void setSender(String sender) {
            Sender = sender;
        }

        public String getMessageType() {
            return MessageType;
        }

        public void setMessageType(String messageType) {
            MessageType = messageType;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public int getMemberID() {
            return MemberID;
        }

        public void setMemberID(int memberID) {
            MemberID = memberID;
        }

        public String getDeviceNo() {
            return DeviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            DeviceNo = deviceNo;
        }

        public int getIsFeedback() {
            return IsFeedback;
        }

        public void setIsFeedback(int isFeedback) {
            IsFeedback = isFeedback;
        }
    }
}
