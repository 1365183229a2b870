/*
 * Extends BaseEntity with a SyncData batch in data and a SyncExtra in extra; both start null until
 * set.
 */
package com.ixrirel.guanjia.entity;

public class SyncEntity extends BaseEntity {
    private SyncExtra extra;
    private SyncData data;


    public SyncExtra getExtra() {
        return extra;
    }

    public void setExtra(SyncExtra extra) {
        this.extra = extra;
    }

    public SyncData getData() {
        return data;
    }

    public void setData(SyncData data) {
        this.data = data;
    }


}
