/*
 * Read-only device and SIM queries, implemented over TelephonyManager by DefaultSimInfoAdapter.
 */
package com.ixrirel.guanjia.util.sim;

public interface SimInfoProvider {

    public String getDeviceId();

    public String getSubscriberId();

    public String getSimOperator();

    public int getNetworkType();

    public int getSimState();

}
