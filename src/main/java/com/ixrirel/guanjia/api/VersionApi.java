/*
 * Asks the server whether the given app version is current, sending the type, version, device
 * number and platform. VersionCheckCallback then hands the parsed VersionEntity to the caller's
 * VersionCallback.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.VersionEntity;
import com.ixrirel.guanjia.service.VersionCallback;
import com.ixrirel.guanjia.util.StringUtils;
import com.duomai.common.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description： 版本相关接口
 * <p/>
 */
public class VersionApi {

    /**
     * 检测是否为最新版本
     */
    public void checkVersion(final Context context, final String version, final VersionCallback listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "android");
        map.put("version", version);
        map.put("deviceNo", StringUtils.getDeviceNo(context));
        map.put("platform", "1");
        // The listener is passed through to VersionCheckCallback, which is the only place the
        // result reaches the caller.
        RequestManager.getRequest(context).startRequest(ApiUrls.SYSTEM_CHECK, map, new VersionCheckCallback(this, context, VersionEntity.class, false, listener));
    }
}
