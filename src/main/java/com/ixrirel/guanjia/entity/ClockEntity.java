/*
 * Stores one alarm reminder as a LitePal model with a name, a time string, a status integer and a
 * microtime string. The text fields start empty and status starts at 0. There is no reset() step,
 * so the field initialisers alone give its defaults.
 */
package com.ixrirel.guanjia.entity;

import org.litepal.crud.DataSupport;

/**
 * 描述：闹钟提醒实体类
 */
public class ClockEntity extends DataSupport{
    private String clockname = "";
    private String clocktime = "";
    private int status = 0;
    private String microtime = "";

    public String getMicrotime() {
        return microtime;
    }

    public void setMicrotime(String microtime) {
        this.microtime = microtime;
    }

    public String getClockname() {
        return clockname;
    }

    public void setClockname(String clockname) {
        this.clockname = clockname;
    }

    public String getClocktime() {
        return clocktime;
    }

    public void setClocktime(String clocktime) {
        this.clocktime = clocktime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
