/*
 * Builds the request maps for the account-center calls and starts each one through RequestManager.
 * Each call gets a BaseRequestListener subclass tied to the calling screen, so replies flow back
 * to that screen's methods. Each method fills a fresh HashMap of string parameters, picks an
 * ApiUrls endpoint and a result entity class, and hands them to startRequest. Most calls add
 * platform "1"; the question list adds it only for a valid category.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.entity.QuestionListEntity;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.ixrirel.guanjia.ui.mine.BindPhoneActivity;
import com.ixrirel.guanjia.ui.mine.HelpActivity;
import com.ixrirel.guanjia.ui.mine.ResetPWActivity;
import com.ixrirel.guanjia.util.StringUtils;
import com.duomai.common.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description：个人中心接口
 * <p/>
 */
public class MineApi {

    /**
     * 发送绑定手机验证码
     */
    public void sendMobileCode(final BindPhoneActivity activity , String account) {
        // The same BindPhoneActivity is passed both as the listener's context and as its target
        // screen, the pattern the other methods here follow with their own screens.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", account);
        map.put("platform", "1");
        RequestManager.getRequest(activity).startRequest(ApiUrls.SEND_BIND_MOBILE_CODE, map, new MobileCodeCallback(this, activity, BaseEntity.class, false, activity));
    }

    /**
     * 发送绑定邮箱验证码
     */
    public void sendEmailCode(final BindPhoneActivity activity , String account) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", account);
        map.put("platform", "1");
        // Uses the SEND_ACTIVATE_MAIL endpoint and the "email" key, and the reply goes to
        // EmailCodeCallback rather than the mobile one.
        RequestManager.getRequest(activity).startRequest(ApiUrls.SEND_ACTIVATE_MAIL, map, new EmailCodeCallback(this, activity, BaseEntity.class, false, activity));
    }

    /**
     * 绑定邮箱
     */
    public void bindEmail(final BindPhoneActivity activity , String email,String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", email);
        map.put("code", code);
        map.put("platform", "1");
        // The email is also passed to BindEmailCallback's constructor along with the screen.
        RequestManager.getRequest(activity).startRequest(ApiUrls.ACTIVATE_ACCOUNT, map, new BindEmailCallback(this, activity, BaseEntity.class, false, activity,email));
    }

    /**
     * 绑定手机
     */
    public void bindMobile(final BindPhoneActivity activity , String account,String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", account);
        map.put("code", code);
        map.put("platform", "1");
        // The account is also passed to BindMobileCallback's constructor along with the screen.
        RequestManager.getRequest(activity).startRequest(ApiUrls.BIND_MOBILE, map, new BindMobileCallback(this, activity, BaseEntity.class, false, activity,account));
    }

    /**
     * 发送重置密码验证码
     */
    public void sendResetCode(final ResetPWActivity activity , String account) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("platform", "1");
        RequestManager.getRequest(activity).startRequest(ApiUrls.SEND_FIND_PASSWORD_CODE, map, new FindPasswordCodeCallback(this, activity, BaseEntity.class, false, activity));
    }

    /**
     * 验证重置密码验证码
     */
    public void verifyResetCode(final ResetPWActivity activity , String account,String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("code", code);
        map.put("platform", "1");
        RequestManager.getRequest(activity).startRequest(ApiUrls.VALIDATE_FIND_PASSWORD_CODE, map, new ValidateFindPasswordCodeCallback(this, activity, BaseEntity.class, false, activity));
    }

    /**
     * 意见反馈
     */
    public void submitFeedback(final HelpActivity activity , String phone, String sugTxt) {
        Map<String, String> map = new HashMap<String, String>();
        // When StringUtils.isEmpty reports the phone empty, the account key is left out, so
        // feedback can go without a contact. The device number is sent either way.
        if (!StringUtils.isEmpty(phone)) {
            map.put("account", phone);
        }
        map.put("content", sugTxt);
        map.put("deviceNo", StringUtils.getDeviceNo(activity));
        map.put("platform", "1");
        RequestManager.getRequest(activity).startRequest(ApiUrls.FEEDBACK, map, new HelpCallback(this, activity, BaseEntity.class, false, activity));
    }

    /**
     * 解绑手机、邮箱
     */
    public void changeAccountType(final AccountSetActivity activity , boolean ismobile) {
        Map<String, String> map = new HashMap<String, String>();
        // The boolean selects the value of the account key: true sends account=mobile and false
        // sends account=email. The same flag is also handed to UnbindCallback.
        if (ismobile) {
            map.put("account", "mobile");
        }else{
            map.put("account", "email");
        }
        map.put("platform", "1");
        RequestManager.getRequest(activity).startRequest(ApiUrls.UNBOUND, map, new UnbindCallback(this, activity, BaseEntity.class, false, activity,ismobile));
    }


    /**
     * 保护、取消保护 账号
     */
    public void setProtect(final Context context , boolean isProtect) {
        Map<String, String> map = new HashMap<String, String>();
        // The flag is sent as "1" or "0"; for example, true becomes isprotect=1. The flag is also
        // passed on to AccountStatusCallback.
        map.put("isprotect", isProtect? "1":"0");
        map.put("platform", "1");
        RequestManager.getRequest(context).startRequest(ApiUrls.UPDATE_PROTECT, map, new AccountStatusCallback(this, context, BaseEntity.class, false, context,isProtect));
    }

    /**
     * 加载问题列表
     * @param catid   加载分类
     */
    public void loadQuestionList(final Context context , int catid,int pageindex,int pagesize) {
        Map<String, String> map = new HashMap<String, String>();
        // With a catid of -1 or lower none of the keys are put, not even platform, so the request
        // goes out with an empty map. For catid 3, page 2 and pagesize 10 it sends CategoryID=3,
        // page=2, pagesize=10 and platform=1.
        if(catid>-1) {
            map.put("CategoryID", String.valueOf(catid));
            map.put("page", ""+pageindex);
            map.put("pagesize", ""+pagesize);
            map.put("platform", "1");
        }
        // This is the only call in this class with the progress dialog flag set to true and a
        // QuestionListEntity result.
        RequestManager.getRequest(context).startRequest(ApiUrls.ARTICLE_LIST, map, new QuestionListCallback(this, context, QuestionListEntity.class, true, context));
    }
}
