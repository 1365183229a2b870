/*
 * Holds one spending record as a LitePal model that is also Serializable, so a record can be saved
 * to a local table and also passed whole through Java serialization. Alongside the record fields
 * it carries a checked flag, a difference amount and an AA amount. A new record has -2 in its
 * type, book and status fields. reset() rewrites them to starting values, so records built for
 * saving should pass through reset() before their fields are filled.
 */
package com.ixrirel.guanjia.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * @Title: InvoiceEntity.java
 * @Package com.ixrirel.guanjia.entity
 * @Description: 记录实体
 */
public class InvoiceEntity extends DataSupport implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes previously serialized records
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private long id;
    /**
     * InfoID and infoid are separate fields that differ only in case. Each has its own getter and
     * setter, and setting one does not change the other.
     */
    protected int InfoID;
    protected int infoid;

    private long InvoiceID; // 记录编号
    private String Title = ""; // 记录标题
    private double Amount; // 金额
    private String RDate = ""; // 消费记录日期
    private String RTime = ""; // 消费记录时间
    private int MainType = -2; // 主类型
    private int SubType = -2; // 子类型
    private int AccountBookId = -2; // 账本编号

    protected String Tags = ""; // 记录的标签名称
    protected String Members = ""; // 记录的成员昵称

    private String MicroTime = ""; // 毫微妙
    private int Status = -2; // 记录状态
    private int ProcessStatus = -2; // 处理状态
    private String FirstRemind = ""; // 第一次提醒时间
    private String LastRemind = ""; // 最后一次提醒时间
    private int SyncStatus = -2; // 同步状态
    private int UpdateTime = -2; // 时间戳
    /**
     * Starts as "0", but reset() sets it to an empty string, so a record may show either "0" or ""
     * depending on whether reset() ran.
     */
    private String RelationMicrotime = "0"; // 关联记录的微妙
    private String Remark = ""; // 备注
    /**
     * Starts at 0, and unlike the other type and status fields it is left unchanged by reset().
     */
    private int AAType = 0; // AA类型
    protected boolean checked = false;

    /**
     * A plain working value kept beside the record fields; reset() clears neither this nor
     * aarecordamount.
     */
    protected double paymentPoor = 0; // 差额

    protected double aarecordamount = 0; // aa收回的金额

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
     * Gives a new record its starting values. For example, MainType goes from -2 to 1, SubType
     * from -2 to 0 and ProcessStatus from -2 to -1. It leaves id, InvoiceID, InfoID, infoid,
     * AAType, checked, paymentPoor, aarecordamount and the other text fields untouched;
     * RelationMicrotime is the only text field it writes.
     */
    public void reset() {
        this.MainType = 1; // 主类型
        this.SubType = 0; // 子类型
        this.AccountBookId = -1; // 账本编号
        this.Status = 1; // 记录状态
        this.ProcessStatus = -1; // 处理状态
        this.SyncStatus = 0; // 同步状态
        this.UpdateTime = 0; // 时间戳
        this.Amount = 0;
        this.RelationMicrotime = "";
    }

    public int getInfoid() {
        return infoid;
    }

    public void setInfoid(int infoid) {
        this.infoid = infoid;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getMembers() {
        return Members;
    }

    public void setMembers(String members) {
        Members = members;
    }

    public double getPaymentPoor() {
        return paymentPoor;
    }

    public void setPaymentPoor(double paymentPoor) {
        this.paymentPoor = paymentPoor;
    }

    public double getAarecordamount() {
        return aarecordamount;
    }

    public void setAarecordamount(double aarecordamount) {
        this.aarecordamount = aarecordamount;
    }

    public int getAAType() {
        return AAType;
    }

    public void setAAType(int aaType) {
        this.AAType = aaType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(long invoiceID) {
        InvoiceID = invoiceID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public double getAmount() {
        return Amount;
    }

    /**
     * Accepts any double, including zero or negative values; no check is made here.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getRDate() {
        return RDate;
    }

    public void setRDate(String rDate) {
        RDate = rDate;
    }

    public String getRTime() {
        return RTime;
    }

    public void setRTime(String rTime) {
        RTime = rTime;
    }

    public int getMainType() {
        return MainType;
    }

    public void setMainType(int mainType) {
        MainType = mainType;
    }

    public int getSubType() {
        return SubType;
    }

    public void setSubType(int subType) {
        SubType = subType;
    }

    public int getAccountBookId() {
        return AccountBookId;
    }

    public void setAccountBookId(int accountBookId) {
        AccountBookId = accountBookId;
    }

    public String getMicroTime() {
        return MicroTime;
    }

    public void setMicroTime(String microTime) {
        MicroTime = microTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getProcessStatus() {
        return ProcessStatus;
    }

    public void setProcessStatus(int processStatus) {
        ProcessStatus = processStatus;
    }

    public String getFirstRemind() {
        return FirstRemind;
    }

    public void setFirstRemind(String firstRemind) {
        FirstRemind = firstRemind;
    }

    public String getLastRemind() {
        return LastRemind;
    }

    public void setLastRemind(String lastRemind) {
        LastRemind = lastRemind;
    }

    public int getSyncStatus() {
        return SyncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        SyncStatus = syncStatus;
    }

    public int getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(int updateTime) {
        UpdateTime = updateTime;
    }

    public String getRelationMicrotime() {
        return RelationMicrotime;
    }

    public void setRelationMicrotime(String relationMicrotime) {
        RelationMicrotime = relationMicrotime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

}
