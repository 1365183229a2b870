package com.ixrirel.guanjia.entity;

import com.duomai.common.http.request.IRequestResult;

/**
 * Every reply carries flag and msg; the entities of the other replies extend this one.
 */
public class BaseEntity implements IRequestResult {
    private int flag;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
