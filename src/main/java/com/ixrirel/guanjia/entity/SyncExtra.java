/*
 * Holds a single int, isContinue, which starts at 0 until set.
 */
package com.ixrirel.guanjia.entity;

public class SyncExtra {
    private int isContinue;

    public int getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(int isContinue) {
        this.isContinue = isContinue;
    }
}
