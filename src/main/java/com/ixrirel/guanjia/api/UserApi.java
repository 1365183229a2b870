/*
 * Builds the request maps for login, registration, password and session calls and starts each one
 * through RequestManager. Each call gets a callback tied to the calling screen, which later
 * receives the parsed entity or the error. Passwords are encrypted with a new AesCipher before
 * they go into a map. When encryption throws, the exception is only printed and the request still
 * starts without the encrypted fields.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;

import com.ixrirel.guanjia.app.AesCipher;
import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.entity.LoginEntity;
import com.ixrirel.guanjia.entity.LoginInfoEntity;
import com.ixrirel.guanjia.entity.RegisterEntity;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.ixrirel.guanjia.ui.mine.ChangePWActivity;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.ixrirel.guanjia.ui.mine.RegisterActivity;
import com.ixrirel.guanjia.ui.mine.ResetPWActivity;
import com.ixrirel.guanjia.util.StringUtils;
import com.duomai.common.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description：用户相关接口
 * <p/>
 */
public class UserApi {

    /**
     * 账号密码登录
     */
    public void loginWithPassword(final LoginActivity activity, String account, String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user", account);
        // If encrypt throws, the password key is absent, yet the remaining keys are still added
        // and the login request still starts.
        try {
            map.put("password", new AesCipher().encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("deviceNo", StringUtils.getDeviceNo(activity));
        map.put("platform", "1");
        // The progress dialog flag is false here; LoginCallback's error path hides the login
        // screen's own progress instead.
        RequestManager.getRequest(activity).startRequest(ApiUrls.LOGIN, map, new LoginCallback(this, activity, LoginEntity.class, false, activity));
    }


    /**
     * 账号密码加验证码登录
     */
    public void loginWithCode(final LoginActivity activity, String account, String password, String code) {
        // Same map as loginWithPassword plus the code key. It goes to the same LOGIN endpoint but
        // is answered through LoginCodeCallback.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user", account);
        try {
            map.put("password", new AesCipher().encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("code", code);
        map.put("deviceNo", StringUtils.getDeviceNo(activity));
        map.put("platform", "1");
        RequestManager.getRequest(activity).startRequest(ApiUrls.LOGIN, map, new LoginCodeCallback(this, activity, LoginEntity.class, false, activity));
    }


    /**
     * 注册用户
     */
    public void register(final RegisterActivity activity, String mode, String account, String password, String phone, String code, String email) {
        Map<String, String> map = new HashMap<String, String>();
        // Phone, code and email are each put only when StringUtils.isEmpty reports them non-empty,
        // so an email-only registration sends no mobile or code keys. Mode, username, deviceNo and
        // platform are put in every case.
        if (!StringUtils.isEmpty(phone)) {
            map.put("mobile", phone);
        }
        if (!StringUtils.isEmpty(code)) {
            map.put("code", code);
        }
        if (!StringUtils.isEmpty(email)) {
            map.put("email", email);
        }
        map.put("mode", mode);
        map.put("username", account);
        try {
            map.put("password", new AesCipher().encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("deviceNo", StringUtils.getDeviceNo(activity));
        map.put("platform", "1");
        RequestManager.getRequest(activity).startRequest(ApiUrls.REGISTER, map, new RegisterCallback(this, activity, RegisterEntity.class, true, activity));
    }

    /**
     * 发送注册验证码
     */
    public void sendRegisterCode(final Context context, String mobile) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("platform", "1");
        // The mobile is also handed to RegisterCodeCallback, so a successful reply can move the
        // registration screen to its verification step for that number.
        RequestManager.getRequest(context).startRequest(ApiUrls.GET_REG_CODE, map, new RegisterCodeCallback(this, context, BaseEntity.class, true, context, mobile));
    }

    /**
     * 登出
     */
    public void logout(AccountSetActivity activity) {
        // Uses the startRequest overload without a parameter map, so this call sends no platform
        // key.
        RequestManager.getRequest(activity).startRequest(ApiUrls.LOGOUT, new LogoutCallback(this, activity, BaseEntity.class, true, activity));
    }

    /**
     * 修改密码
     */
    public void changePassword(ChangePWActivity activity, String pwd) {
        Map<String, String> map = new HashMap<String, String>();
        // Platform is put inside the try after both encryptions, so a failing encrypt leaves the
        // map without platform as well as without the passwords.
        try {
            AesCipher aesCipher =new AesCipher();
            map.put("password", aesCipher.encrypt(pwd));
            // Both fields are encrypted from the same pwd argument, so the confirmation always
            // comes from the new password itself.
            map.put("re_password", aesCipher.encrypt(pwd));
            map.put("platform", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestManager.getRequest(activity).startRequest(ApiUrls.UPDATE_PASSWORD, map, new ChangePasswordCallback(this, activity, BaseEntity.class, true, activity));
    }

    /**
     * 重置密码
     */
    public void resetPassword(ResetPWActivity activity, String phone, String code, String pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", phone);
        map.put("code", code);
        // Unlike changePassword, platform is put before the try, so it is sent even if encryption
        // fails.
        map.put("platform", "1");
        try {
            AesCipher aesCipher =new AesCipher();
            map.put("password", aesCipher.encrypt(pwd));
            map.put("confirmPassword", aesCipher.encrypt(pwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestManager.getRequest(activity).startRequest(ApiUrls.FIND_PASSWORD, map, new FindPasswordCallback(this, activity, BaseEntity.class, true, activity));
    }


    /**
     * 登录检测
     */
    public void loginWithDeviceNo(final LoginActivity activity, final String user, final String password, final String deviceNo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user", user);
        try {
            map.put("password", new AesCipher().encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The device number comes from the caller instead of StringUtils.getDeviceNo. The plain
        // user and password go to DeviceLoginCallback, so the screen gets them back with the
        // result.
        map.put("deviceNo", deviceNo);
        map.put("platform", "1");
        RequestManager.getRequest(activity).startRequest(ApiUrls.CHECK_ACCOUNT, map, new DeviceLoginCallback(this, activity, BaseEntity.class, false, activity, user, password));
    }

    /**
     * 标为不感兴趣
     */
    public void markMessageNoInterest(final Context context, String messageId, String deviceNo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("message_id", messageId);
        map.put("deviceNo", deviceNo);
        map.put("platform", "1");
        // messageId and deviceNo are put as given, with no empty check.
        RequestManager.getRequest(context).startRequest(ApiUrls.UNINTERESTED, map, new NoInterestCallback(this, context, BaseEntity.class, true, context));
    }

    /**
     * 获取登入信息
     */
    public void fetchLoginInfo(final MainActivity activity) {
        // A null map is passed, so this request carries no parameters. MainLoginCallback opens the
        // login screen when the reply reports isLogin 0.
        RequestManager.getRequest(activity).startRequest(ApiUrls.GET_LOGIN_INFO, null, new MainLoginCallback(this, activity, LoginInfoEntity.class, true, activity));
    }
}
