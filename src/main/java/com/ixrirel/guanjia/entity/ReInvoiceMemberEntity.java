/*
 * Links a member to a record as a LitePal model. It stores the member's microtime string and the
 * record's microtime string rather than object references. Status, SyncStatus and UpdateTime start
 * at -1, id and ReMembersID start at -2, and the microtime strings start empty.
 */
package com.ixrirel.guanjia.entity;

import org.litepal.crud.DataSupport;

/**
 * @Title: ReInvoiceMemberEntity.java
 * @Package com.ixrirel.guanjia.entity
 * @Description: 记录成员关联实体
 */
public class ReInvoiceMemberEntity extends DataSupport {
    private long id= -2;
    private long ReMembersID= -2;
    protected int InfoID;
    /**
     * Holds a string value only; nothing here checks that a member with this microtime exists.
     */
    private String MembersMicrotime= "";
    private String InvoiceMicrotime = "";
    private int Status= -1;
    private int SyncStatus= -1;
    private String MicroTime = "";
    private int UpdateTime= -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReMembersID() {
        return ReMembersID;
    }

    public void setReMembersID(long reMembersID) {
        ReMembersID = reMembersID;
    }

    public int getInfoID() {
        return InfoID;
    }

    public void setInfoID(int infoID) {
        InfoID = infoID;
    }

    /**
     * Sets Status to 1 and sets SyncStatus and UpdateTime to 0. id, ReMembersID, InfoID and the
     * three microtime strings keep their values, so ReMembersID stays -2 unless set.
     */
    public void reset(){

        this.Status= 1;
        this.SyncStatus= 0;
        this.UpdateTime= 0;
    }

    public String getMembersMicrotime() {
        return MembersMicrotime;
    }

    public void setMembersMicrotime(String membersMicrotime) {
        MembersMicrotime = membersMicrotime;
    }

    public String getInvoiceMicrotime() {
        return InvoiceMicrotime;
    }

    public void setInvoiceMicrotime(String invoiceMicrotime) {
        InvoiceMicrotime = invoiceMicrotime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getSyncStatus() {
        return SyncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        SyncStatus = syncStatus;
    }

    public String getMicroTime() {
        return MicroTime;
    }

    public void setMicroTime(String microTime) {
        MicroTime = microTime;
    }

    public int getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(int updateTime) {
        UpdateTime = updateTime;
    }

}
