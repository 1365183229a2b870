/*
 * Shows toasts using the application instance as Context, so IxriRelApplication.onCreate must have
 * run first.
 */
package com.ixrirel.guanjia.tips;

import com.ixrirel.guanjia.app.IxriRelApplication;

public class ToastUtil {
    public static void showToast(String msg) {
        ToastHelper.show(IxriRelApplication.getInstance(), msg, 1);
    }

    public static void showToastResource(int resId){
        ToastHelper.show(IxriRelApplication.getInstance(),IxriRelApplication.getInstance().getString(resId),1);
    }
}
