/*
 * Gives the pull-to-refresh widget a shared log tag and a log method that discards every message.
 */
package com.ixrirel.guanjia.ui.fragment.view.pulltorefresh.internal;

/**
 * PullToRefresh控件日志(空实现)
 */
public class PullToRefreshLogger {

    static final String LOG_TAG = "PullToRefresh";

    public static void log(String componentTag, String logContent) {
    }

}
