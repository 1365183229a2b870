/*
 * Shows short toasts for plain text, string resources and fixed network error messages. showText
 * and showResource share one static Toast, so a new message replaces the one on screen instead of
 * queueing. The error helpers build a fresh Toast each time and do not touch the shared one.
 */
package com.ixrirel.guanjia.tips;

import android.content.Context;
import android.widget.Toast;

import com.ixrirel.guanjia.R;

/**
 * 弹出类
 */
public class ToastMessages {
    /**
     * Built with the Context of the first showText or showResource call and reused after that;
     * later calls only change its text and duration.
     */
    public static Toast toast = null;

    /**
     * 简单显示提示信息
     */
    public static void showText(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * The id is resolved with context.getString, so an unknown id throws
     * Resources.NotFoundException before anything is shown.
     */
    public static void showResource(Context context, int id) {
        if (toast == null) {
            toast = Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getString(id));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 显示数据解析错误.
     */
    public static void showDataParseError(Context context) {
        Toast.makeText(context, context.getString(R.string.net_error_dataparse), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示未知错误.
     */
    public static void showUnknownError(Context context) {
        Toast.makeText(context, context.getString(R.string.net_error_unknown), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示无网络错误
     */
    public static void showNoNetworkError(Context context) {
        Toast.makeText(context, context.getString(R.string.net_error_nonet), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示网络连接超时错误提示框
     */
    public static void showTimeoutError(Context context) {
        Toast.makeText(context, context.getString(R.string.net_error_timeout), Toast.LENGTH_SHORT).show();

    }

    /**
     * 显示服务故障提示框
     */
    public static void showServerError(Context context) {
        Toast.makeText(context, context.getString(R.string.net_error_serverout), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示网络HTTPS加密错误提示框
     */
    public static void showHttpsError(Context context) {
        Toast.makeText(context, context.getString(R.string.net_error_https), Toast.LENGTH_SHORT).show();
    }


}
