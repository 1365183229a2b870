/*
 * Callback base for JSON requests: onResult hands the response to handleResult, which reads the
 * integer flag and routes it to success parsing, session-expiry handling or onError, and then the
 * optional loading dialog is dismissed. On success the body becomes an IRequestResult via
 * RequestHelper.parseResult when a result class was given, and goes to the subclass's
 * handleParsedData. The dialog is shown in onPreHandle and dismissed by onResult and onError.
 */
package com.ixrirel.guanjia.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.duomai.common.http.RequestManager;
import com.duomai.common.http.request.IBusinessRequest;
import com.duomai.common.http.request.IRequestResult;
import com.duomai.common.http.request.OnRequestResultListener;
import com.duomai.common.log.DebugLog;

import org.json.JSONObject;

/**
 *
 * 通用的请求回调基类
 *
 * 这里主要是做了三件事情：解析数据、根据请求中的flag值和msg的值提示错误信息、显示请求时候的加载框.
 * protected showErrorToast 控制是否显示请求出错的提示
 * protected showProgress 可以选择是否显示请求时的提示框
 * 子类需要实现handleParsedData
 * 同时提供了shouldHandleResult和shouldShowError供子类覆盖
 *
 */
public abstract class BaseRequestListener implements OnRequestResultListener {
    private static final String TAG = BaseRequestListener.class.getSimpleName() ;
    private static final int SUCCESS_CODE = 0;
    public static final int SESSION_EXPIRED_CODE = -100;
    protected static final String SESSION_EXPIRED_MSG = "会话已过期，请重新登录";
    protected boolean showErrorToast = true;//错误信息是否显示提示
    protected boolean showProgress;//是否显示加载框
    protected LoadingDialog progressDialog;//加载框
    private Context context;
    private Class<?> resultClass;//解析结果的类型

    public BaseRequestListener(Context context) {
        this(context, null);
    }

    public BaseRequestListener(Context context, Class<?> resultClass) {
        this(context, resultClass, false);
    }

    /**
     * Creates the dialog whenever showProgress is set, whatever the context; onPreHandle still
     * shows it only for a live Activity.
     */
    public BaseRequestListener(Context context, Class<?> resultClass , boolean showProgress ){
        this.context = context;
        this.resultClass = resultClass;
        this.showProgress = showProgress;
        if(showProgress){
            progressDialog = new LoadingDialog(this.context);
        }
    }

    /**
     * Unlike the three-argument form, the dialog is created only for an Activity context, so
     * progressDialog can stay null while showProgress is true; the Activity check in onPreHandle
     * keeps that null dialog from being shown.
     */
    public BaseRequestListener(Context context, Class<?> resultClass , boolean showProgress , boolean showErrorToast ){
        this.context = context;
        this.resultClass = resultClass;
        this.showProgress = showProgress;
        this.showErrorToast = showErrorToast;
        if(showProgress && (context instanceof Activity) ){
            progressDialog = new LoadingDialog(this.context);
        }
    }

    /**
     * 请求失败的时候，处理请求异常的返回
     * @param errorNo 业务对应的错误码
     * @param errorMsg 错误码对应的描述
     */
    @Override
    public void onError(int errorNo, String errorMsg) {
        if (shouldShowError(errorNo, errorMsg)) {
            showErrorMessage(errorNo, errorMsg);
        }
        if( showProgress && progressDialog != null ){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPreHandle(IBusinessRequest request) {
        // Avoids showing a dialog over an Activity that is already closing.
        if( showProgress && (context instanceof Activity) && !((Activity)context).isFinishing() ){
            progressDialog.show();
        }
    }

    /**
     * 请求成功返回后，处理解析的数据
     */
    @Override
    public void onResult(JSONObject data) {
        // Parsing and subclass callbacks run before the dismiss, and any error routed to onError
        // inside handleResult dismisses the dialog there as well.
        handleResult(data);
        //隐藏加载框
        if(showProgress && progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * 返回true，代表要使用base的错误提示，false代表自己处理错误提示情况
     */
    public boolean shouldShowError(int errorNo, String errorMsg) {
        return true;
    }

    /**
     * 请求成功时以原始数据回调，返回值未被使用
     */
    public boolean shouldHandleResult(JSONObject data){
        return true;
    }

    /**
     * Receives null when no result class was given, so implementations that need parsed data must
     * pass resultClass to the constructor.
     */
    public abstract boolean handleParsedData( IRequestResult result) ;



    /**
     * A non-empty server message always wins; otherwise the error code picks the text, e.g.
     * 70000004 shows the timeout message and any unlisted code the generic connection message.
     */
    protected void showErrorMessage(int errorNo, String errorMsg){
        if (showErrorToast) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showToast(errorMsg);
            } else if (errorNo == 70000002 ) {
                ToastUtil.showToast("网络无连接，请稍后再试");
            }else if (errorNo == 70000004) {
                ToastUtil.showToast("网络连接超时");
            }else {
                ToastUtil.showToast("网络连接异常");
            }
        }
    }

    protected void handleResult(JSONObject data) {
        if (data != null) {
            try {
                if (data.has(ParamKeys.flag)) {
                    int code = data.getInt(ParamKeys.flag);
                    // Any non-negative flag counts as success, e.g. 0 or 3 both parse; -100 goes
                    // to the session handler, and any other negative value, say -5, reaches
                    // onError with the msg field. A response without a flag key triggers no
                    // callback.
                    if (code >= SUCCESS_CODE) {
                        IRequestResult result = null;
                        if(this.resultClass != null){
                            result = RequestHelper.parseResult(data.toString() , resultClass);
                        }
                        handleParsedData(result);
                        shouldHandleResult(data);
                    } else if (code == SESSION_EXPIRED_CODE) {
                        handleSessionExpired(data);
                    } else {
                        onError(code, data.getString(ParamKeys.msg));
                    }
                }
            } catch (Exception e) {
                // Exceptions from JSON access, Gson parsing, the cast to IRequestResult or
                // handleParsedData itself all end up here and are logged.
                shouldShowError(70000007 ,"解析出错");
                DebugLog.d(TAG, "",e);
            }
        } else {
            shouldShowError(70000001 ,"网络连接异常");
        }
    }

    /**
     * 处理Session过期的情况
     */
    protected void handleSessionExpired(JSONObject data) {
        // Clears the stored cookies and username before opening LoginActivity, then shows the
        // server's msg if present or the default expiry text.
        RequestManager.clearCookies(context);
        PrefsHelper.setUsername(context, "");
        Intent relogin = new Intent();
        relogin.setClass(context, LoginActivity.class);
        context.startActivity(relogin);
        try {
            if (data.has(ParamKeys.msg)) {
                ToastUtil.showToast(data.getString(ParamKeys.msg));
            } else {
                ToastUtil.showToast(SESSION_EXPIRED_MSG);
            }
        } catch (Exception e) {
            DebugLog.w(TAG,"", e);
        }
    }


}
