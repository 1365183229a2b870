/*
 * Holds one account book as a LitePal model, since extending DataSupport lets instances be saved
 * to and read from a local table. Its numeric fields start at -2. reset() rewrites them to the
 * values a new book starts with, so a book built for saving should pass through reset() before its
 * name, capital character and balance are filled in.
 */
package com.ixrirel.guanjia.entity;

import org.litepal.crud.DataSupport;

/**
 * @Title: AccountEntity.java
 * @Package com.ixrirel.guanjia.entity
 * @Description: 账本实体
 */
public class AccountEntity extends DataSupport {
    /**
     * Starts at -2, and reset() writes -1, so a value of -2 shows the object never went through
     * reset() or setId().
     */
    private long id = -2;
    private int AccountBookId = -2;

    protected int InfoID;
    private String BookName = "";
    private String CaptitalChar = "";

    /**
     * The balance is kept as text and starts as "0", so any arithmetic on it needs parsing by the
     * caller.
     */
    private String Balance = "0";
    private int UseCount = -2;
    private int Status = 0;
    private int SyncStatus = -2;
    private int UpdateTime = -2;

    protected boolean checked = false;


    public int getInfoID() {
        return InfoID;
    }

    public void setInfoID(int infoID) {
        InfoID = infoID;
    }

    /**
     * Sets every numeric field except InfoID. For example, UseCount goes from -2 to 0 and Status
     * from 0 to 1. The text fields, InfoID and checked keep their values.
     */
    public void reset() {
        this.id = -1;
        this.AccountBookId = -1;
        this.UseCount = 0;
        this.Status = 1;
        this.SyncStatus = 0;
        this.UpdateTime = 0;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAccountBookId() {
        return AccountBookId;
    }

    public void setAccountBookId(int accountBookId) {
        AccountBookId = accountBookId;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getCaptitalChar() {
        return CaptitalChar;
    }

    public void setCaptitalChar(String captitalChar) {
        CaptitalChar = captitalChar;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public int getUseCount() {
        return UseCount;
    }

    public void setUseCount(int useCount) {
        UseCount = useCount;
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

    public int getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(int updateTime) {
        UpdateTime = updateTime;
    }

}
