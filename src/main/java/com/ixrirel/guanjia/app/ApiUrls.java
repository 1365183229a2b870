/*
 * Endpoint addresses for the app's server API, each built by appending a path to BASE_URL.
 * BASE_URL is picked once, during class initialisation, by resolveBaseUrl from
 * AppBuilder.BUILD_TYPE, so every endpoint constant uses the same host for the whole run. BASE_URL
 * must stay declared above the endpoint constants: static fields initialise in textual order, and
 * an endpoint placed above it would be concatenated with null, giving a value like
 * "nulluser/login". The three BASE_URL_* values are compile-time constants, so resolveBaseUrl can
 * read them at any point of initialisation.
 */
package com.ixrirel.guanjia.app;

/**
 * 网络地址管理.
 */
public class ApiUrls {

    //公网版本
    public static final String BASE_URL_RELEASE = "http://www.api.example/api/";
    //测试调试
    public static final String BASE_URL_DEMO = "http://demo.api.example/api/";
    //开发环境调试
    public static final String BASE_URL_DEV = "http://dev.api.example/api/";

    //基本地址
    public static final String BASE_URL = resolveBaseUrl();

    /**
     * API目录.
     */
    public final static String API_TEMPLATE = BASE_URL + "***/***";
    /**
     * 用户登录
     */
    public final static String LOGIN = BASE_URL + "user/login";
    /**
     * 用户注销
     */
    public final static String LOGOUT = BASE_URL + "member/logout";
    /**
     * 用户注册
     */
    public final static String REGISTER = BASE_URL + "user/register";
    /**
     * 获取注册码
     */
    public final static String GET_REG_CODE = BASE_URL + "user/get-reg-code";
    /**
     * 更改密码
     */
    public final static String UPDATE_PASSWORD = BASE_URL + "member/update-password";
    /**
     * 发送账号激活邮件
     */
    public final static String SEND_ACTIVATE_MAIL = BASE_URL + "member/send-activate-account-mail";
    /**
     * 发送绑定手机短信
     */
    public final static String SEND_BIND_MOBILE_CODE = BASE_URL + "member/send-bind-mobile-code";
    /**
     * 绑定手机
     */
    public final static String BIND_MOBILE = BASE_URL + "member/bind-mobile";
    /**
     * 激活账号
     */
    public final static String ACTIVATE_ACCOUNT = BASE_URL + "member/activate-account";
    /**
     * 发送密码找回短信
     */
    public final static String SEND_FIND_PASSWORD_CODE = BASE_URL + "user/send-find-password-code";
    /**
     * 找回密码
     */
    public final static String FIND_PASSWORD = BASE_URL + "user/find-password";
    /**
     * 解绑账号
     */
    public final static String UNBOUND = BASE_URL + "member/unbound";
    /**
     * 更改密码保护
     */
    public final static String UPDATE_PROTECT = BASE_URL + "member/update-protect";
    /**
     * 验证密码找回短信
     */
    public final static String VALIDATE_FIND_PASSWORD_CODE = BASE_URL + "user/validate-find-password-code";
    /**
     * 文章列表
     */
    public final static String ARTICLE_LIST = BASE_URL + "article/article-list";
    /**
     * 消息列表
     */
    public final static String MESSAGE_LIST = BASE_URL + "user/message-list";
    /**
     * 获取同步信息
     */
    public final static String GET_UPDATE = BASE_URL + "sync/get-update";
    /**
     * 确认同步更新
     */
    public final static String UPDATE_CONFIRM = BASE_URL + "sync/update-confirm";
    /**
     * 提交同步更新
     */
    public final static String SUBMIT_UPDATE = BASE_URL + "sync/submit-update";

    /**
     * 校验账号是否可用
     */
    public final static String CHECK_ACCOUNT = BASE_URL + "user/check-account";
    /**
     * 文章内容
     */
    public final static String ARTICLE_DETAIL = BASE_URL + "article/detail";
    /**
     * 意见反馈
     */
    public final static String FEEDBACK = BASE_URL + "user/feedback";
    /**
     * 隐私政策
     */
    public final static String USER_PRIVATE = BASE_URL + "user/private";
    /**
     * 不感兴趣
     */
    public final static String UNINTERESTED = BASE_URL + "user/uninterested";
    /**
     * 系统检查
     */
    public final static String SYSTEM_CHECK = BASE_URL + "system/check";
    /**
     * 获取登录信息
     */
    public final static String GET_LOGIN_INFO = BASE_URL + "user/get-login-info";

    /**
     * 根据构建类型获取API地址.
     */
    private static String resolveBaseUrl() {
        String url = "http://www.api.example/api/";
        // AppBuilder.BUILD_TYPE comes from the BUILD_MODE property; for example mode "dev" gives
        // DEV here, BASE_URL becomes BASE_URL_DEV, and LOGIN becomes that address followed by
        // "user/login".
        switch (AppBuilder.BUILD_TYPE) {
            case DEV:
                url = BASE_URL_DEV;
                break;
            case PRE_RELEASE:
                url = BASE_URL_DEMO;
                break;
            // RELEASE is also what AppBuilder returns when BUILD_MODE is missing or unrecognised,
            // so such builds use the release address.
            case RELEASE:
                url = BASE_URL_RELEASE;
                break;
            // With all three VersionType constants handled above, default is reached only if a new
            // constant is added, which then falls back to the release address.
            default:
                url = BASE_URL_RELEASE;
                break;
        }
        return url;
    }
}
