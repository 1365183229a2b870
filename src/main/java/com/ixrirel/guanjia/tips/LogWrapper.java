package com.ixrirel.guanjia.tips;

import android.util.Log;

/**
 * 日志封装类，可统一启用或禁用Log处理.
 */
public class LogWrapper {

    /*
     * Indicates if the logger is enabled or not.
     */
    protected static boolean enabled;

    /**
     * Controls if to enable the logger.
     */
    public static void setEnabled(boolean enabled) {
        LogWrapper.enabled = enabled;
    }

    /**
     * Indicates if the logger is enabled or not.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Denotes a finer-grained informational event than the {@code DEBUG}.
     */
    public static int verbose(String tag, String msg) {
        return enabled ? Log.v(tag, msg) : 0;
    }

    /**
     * Denotes a finer-grained informational event than the {@code DEBUG}.
     */
    public static int verboseWithThrowable(String tag, String msg, Throwable tr) {
        return enabled ? Log.v(tag, msg, tr) : 0;
    }

    /**
     * Designates fine-grained informational events that are most useful to
     * debug an application.
     */
    public static int debug(String tag, String msg) {
        return enabled ? Log.d(tag, msg) : 0;
    }

    /**
     * Designates fine-grained informational events that are most useful to
     * debug an application.
     */
    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        return enabled ? Log.d(tag, msg, tr) : 0;
    }

    /**
     * Designates informational messages that highlight the progress of the
     * application at coarse-grained level.
     */
    public static int info(String tag, String msg) {
        return enabled ? Log.i(tag, msg) : 0;
    }

    /**
     * Designates informational messages that highlight the progress of the
     * application at coarse-grained level.
     */
    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        return enabled ? Log.i(tag, msg, tr) : 0;
    }

    /**
     * Designates potentially harmful situations.
     */
    public static int warn(String tag, String msg) {
        return enabled ? Log.w(tag, msg) : 0;
    }

    /**
     * Designates potentially harmful situations.
     */
    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        return enabled ? Log.w(tag, msg, tr) : 0;
    }

    /**
     * Designates potentially harmful situations.
     */
    public static int warnThrowable(String tag, Throwable tr) {
        return enabled ? Log.w(tag, tr) : 0;
    }

    /**
     * Designates error events that might still allow the application to
     * continue running.
     */
    public static int error(String tag, String msg) {
        return enabled ? Log.e(tag, msg) : 0;
    }

    /**
     * Designates error events that might still allow the application to
     * continue running.
     */
    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return enabled ? Log.e(tag, msg, tr) : 0;
    }
}
