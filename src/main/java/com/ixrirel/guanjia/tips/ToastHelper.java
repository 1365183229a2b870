/*
 * Shows messages through one reused Toast and cancels it via ToastHideTask two seconds after the
 * most recent call.
 */
package com.ixrirel.guanjia.tips;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 自定义Toast的helper
 */
public class ToastHelper {
    private static Handler handler = new Handler();
    private static Runnable hideTask = new ToastHideTask();
    static Toast toast;

    /**
     * 自定义Toast显示，2秒后自动隐藏.
     */
    public static void show(Context context,String msg, int layoutId) {
        // Dropping the pending hide first means a second call at 1.5 s pushes the hide to 3.5 s.
        handler.removeCallbacks(hideTask);
        if (toast != null) {
            toast.setText(msg);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(hideTask, 2000);
        toast.show();
    }
}
