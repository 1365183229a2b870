/*
 * Holds one tag name as a LitePal model with a use count, a status and sync fields, plus an
 * isSelected flag with its own accessors. Before reset(), Status, UseCount and SyncStatus hold -1,
 * while InvoiceTagID and UpdateTime hold -2.
 */
package com.ixrirel.guanjia.entity;

import org.litepal.crud.DataSupport;

/**
 * @Title: InvoiceTagEntity.java
 * @Package com.ixrirel.guanjia.entity
 * @Description: 记录标签实体
 */
public class InvoiceTagEntity extends DataSupport {
    /**
     * Starts at -2, and only setId() changes it.
     */
    private long id = -2;
    protected int InfoID;

    private long InvoiceTagID = -2;
    private String TagName = "";
    private int Status = -1;
    private int UseCount = -1;
    private int SyncStatus = -1;
    /**
     * Starts as an empty string, and reset() leaves it as is.
     */
    private String MicroTime= "";
    private int UpdateTime = -2;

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
     * Writes starting values: InvoiceTagID goes from -2 to -1, Status from -1 to 1, UseCount and
     * SyncStatus from -1 to 0, and UpdateTime from -2 to 0. It leaves id, InfoID, TagName,
     * MicroTime and isSelected unchanged.
     */
    public void reset(){

        this.InvoiceTagID = -1;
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

    public long getInvoiceTagID() {
        return InvoiceTagID;
    }

    public void setInvoiceTagID(long invoiceTagID) {
        InvoiceTagID = invoiceTagID;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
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
