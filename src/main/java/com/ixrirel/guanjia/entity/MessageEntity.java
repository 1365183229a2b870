/*
 * Describes one message row stored through LitePal, since it extends DataSupport, and is
 * Serializable so an instance can be put in an Intent extra or Bundle. Each private field becomes
 * a column. The setters fill a row, and the getters read one back.
 */
package com.ixrirel.guanjia.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 描述：消息实体类
 * Server messages keep their MessageId in msgId; local ones (reminders, sync failures) use -1.
 * updateTime is text, "yyyy-MM-dd HH:mm:ss". isNew is the column isnew.
 */
public class MessageEntity extends DataSupport implements Serializable {
    /**
     * A fixed value keeps earlier serialized instances readable after fields are added or removed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No setter exists here, because LitePal fills this field with the row's primary key when the
     * row is saved; it reads 0 before that.
     */
    private long id;
    private int msgId;
    private String title;
    private String content;
    private String sender;
    private String msgType;
    private String updateTime;
    private String microtime;
    /**
     * isNew, memberID and deviceNo have setters but no getters in this class, so here they are
     * only written for storage.
     */
    private boolean isNew;
    private int memberID;
    private String deviceNo;
    /**
     * isFeedback is an int rather than a boolean, so it can hold values other than 0 and 1.
     */
    private int isFeedback;

    public long getId() {
        return id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getMicrotime() {
        return microtime;
    }

    public void setMicrotime(String microtime) {
        this.microtime = microtime;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public int getIsFeedback() {
        return isFeedback;
    }

    public void setIsFeedback(int isFeedback) {
        this.isFeedback = isFeedback;
    }
}
