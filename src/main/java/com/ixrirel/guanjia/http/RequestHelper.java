/*
 * Static helpers for requests: a fresh parameter map seeded with the app version, image options
 * that use one placeholder for both the loading and error states, and Gson conversion of a JSON
 * string into a result object.
 */
package com.ixrirel.guanjia.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixrirel.guanjia.R;
import com.duomai.common.enviroment.Environment;
import com.duomai.common.http.image.ImageRequestOption;
import com.duomai.common.http.request.IRequestResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 请求接口的常用工具类
 *
 */
public class RequestHelper {
    public static Map<String, String> buildCommonParams(Context mContext) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(ParamKeys.currentVersion, Environment.getInstance(mContext).getMyVersionName());
        return params;
    }

    public static ImageRequestOption buildImageOption(Context mContext) {
        ImageRequestOption mOption = new ImageRequestOption();
        mOption.setDefaultImage(R.drawable.com_morentx_default);
        mOption.setErrorImage(R.drawable.com_morentx_default);
        return mOption;
    }

    /**
     * 将json数据转化为对象数据
     * @param result json字符串
     * @param resultClass 对象类
     */
    public static IRequestResult parseResult(String result, Class<?> resultClass) {
        // Empty text or no target class yields null rather than an exception.
        if (TextUtils.isEmpty(result) || resultClass == null) {
            return null;
        }
        Gson gson = new Gson();
        // The cast throws ClassCastException if resultClass does not implement IRequestResult;
        // BaseRequestListener catches it along with its other parse errors.
        return (IRequestResult) gson.fromJson(result, resultClass);
    }
}
