/*
 * Holds one member name as a LitePal model with a use count, a status and sync fields. Its numbers
 * start at -2 until reset() gives them starting values. isSelected is a separate flag with its own
 * accessors.
 */
package com.ixrirel.guanjia.entity;

import org.litepal.crud.DataSupport;

/**
 * @Title: InvoiceMemberEntity.java
 * @Package com.ixrirel.guanjia.entity
 * @Description: 记录成员实体
 */
public class InvoiceMemberEntity extends DataSupport {
    /**
     * Starts at -2; reset() does not touch it, so only setId() changes it.
     */
    private long id = -2;
    protected int InfoID;

    private long InvoiceMemberID= -2;
    private String MemberName= "";
    private int Status= -2;
    private int UseCount= -2;
    private int SyncStatus= -2;
    private int UpdateTime= -2;
    /**
     * Has no initial value, so it stays null until set, unlike MemberName, which starts as an
     * empty string.
     */
    private String MicroTime;

    protected boolean isSelected = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getInfoID() {
        return InfoID;
    }

    public void setInfoID(int infoID) {
        InfoID = infoID;
    }

    /**
     * Writes starting values: InvoiceMemberID goes from -2 to -1, Status goes to 1 and the
     * counters go to 0. It leaves id, InfoID, MemberName, MicroTime and isSelected as they were.
     */
    public void reset(){
        this.InvoiceMemberID = -1;
        this.Status = 1;
        this.UseCount = 0;
        this.SyncStatus = 0;
        this.UpdateTime = 0;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public long getInvoiceMemberID() {
        return InvoiceMemberID;
    }

    public void setInvoiceMemberID(long invoiceMemberID) {
        InvoiceMemberID = invoiceMemberID;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getUseCount() {
        return UseCount;
    }

    public void setUseCount(int useCount) {
        UseCount = useCount;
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
