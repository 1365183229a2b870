/*
 * Reads device identity, SIM and network details from the platform TelephonyManager behind
 * SimInfoProvider, either per instance or through one lazily built process-wide instance. Each
 * getter wraps its TelephonyManager call in a catch-all that logs the exception and returns a
 * fallback: an empty string, 0, or a SIM state constant.
 */
package com.ixrirel.guanjia.util.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixrirel.guanjia.tips.LogWrapper;

public class DefaultSimInfoAdapter implements SimInfoProvider {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed adapter
     * to other threads.
     */
    private static volatile DefaultSimInfoAdapter instance;

    protected TelephonyManager telephonyManager;
    protected Context context;
    private final String tag = "DefaultSimInfoAdapter";

    public DefaultSimInfoAdapter(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.context = context;
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static DefaultSimInfoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultSimInfoAdapter.class) {
                if (instance == null) {
                    // Keeping the application context means the singleton holds no Activity for
                    // the life of the process.
                    instance = new DefaultSimInfoAdapter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public String getDeviceId() {
        String deviceId = "";
        try {
            deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : "";
        } catch (Exception e) {
            LogWrapper.debugWithThrowable(tag, "getDeviceId | error", e);
        }
        return deviceId;
    }

    @Override
    public String getSubscriberId() {
        String subscriberId = "";
        try {
            subscriberId = telephonyManager != null ? telephonyManager.getSubscriberId() : "";
        } catch (Exception e) {
            LogWrapper.debugWithThrowable(tag, "getSubscriberId | error", e);
        }
        return subscriberId;
    }

    @Override
    public String getSimOperator() {
        String simOperator = "";
        try {
            simOperator = telephonyManager != null ? telephonyManager.getSimOperator() : "";
        } catch (Exception e) {
            LogWrapper.debugWithThrowable(tag, "getSubscriberId | error", e);
        }
        return simOperator;
    }

    @Override
    public int getNetworkType() {
        int networkType = 0;
        try {
            // With a null telephonyManager this throws NullPointerException, which is caught
            // below, so the result is 0.
            networkType = telephonyManager.getNetworkType();
        } catch (Exception e) {
            LogWrapper.debugWithThrowable(tag, "getNetWorkType | error", e);
        }
        return networkType;
    }

    @Override
    public int getSimState() {
        int simState = TelephonyManager.SIM_STATE_ABSENT;
        try {
            // A missing service reports SIM_STATE_UNKNOWN, while an exception leaves the
            // SIM_STATE_ABSENT default.
            simState = telephonyManager != null ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
        } catch (Exception e) {
            LogWrapper.debugWithThrowable(tag, "getSimState | error", e);
        }
        return simState;
    }
}
