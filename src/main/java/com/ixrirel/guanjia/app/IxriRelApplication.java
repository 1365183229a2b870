package com.ixrirel.guanjia.app;

import com.ixrirel.guanjia.http.RequestHelper;
import com.duomai.common.http.RequestManager;
import com.duomai.common.log.DebugLog;

import org.litepal.LitePalApplication;

/**
 * 全局对象类
 */

public class IxriRelApplication extends LitePalApplication{
    public static IxriRelApplication instance;
    public static int CODE_1000 = 1000;
    public static int CODE_1001 = 1001;
    public static int CODE_1002 = 1002;
    public static int CODE_1003 = 1003;
    public static int CODE_1004 = 1004;
    public static int CODE_1005 = 1005;
    public static int CODE_1006 = 1006;
    public static int CODE_1007 = 1007;
    public static int CODE_1008 = 1008;
    public static int CODE_1009 = 1009;
    public static int CODE_1010 = 1010;
    public static int CODE_1011 = 1011;
    public static int CODE_1012 = 1012;
    public static int CODE_1013 = 1013;
    public static int CODE_1014 = 1014;
    public static int CODE_RELEVANCE = 1015;
    public static int CODE_2000 = 2000;
    public static int CODE_2001 = 2001;
    public static int CODE_2002 = 2002;
    public static int CODE_2003 = 2003;
    public static int CODE_2004 = 2004;
    public static int CODE_2005 = 2005;
    public static int CODE_2006 = 2006;
    public static int CODE_2007 = 2007;
    public static int CODE_2008 = 2008;
    public static int CODE_2009 = 2009;
    public static int CODE_2010 = 2010;
    public static int CODE_2011 = 2011;
    public static int CODE_2012 = 2012;
    public static int CODE_2013 = 2013;
    public static int CODE_2014 = 2014;
    //AES密钥
    public static String SECRET_KEY = "YOUR_AES_SECRET_KEY";
    public static String APP_NAME = "ixrirel";

    public static IxriRelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //是否启用日志
        DebugLog.setDebugLogging(false);
        RequestManager.setBaseParms(RequestHelper.buildCommonParams(instance));
    }
}
