/*
 * Application object that registers itself as a static singleton when created, switches off debug
 * logging and installs common request parameters. It also holds shared request and result codes
 * for activity results and the key source read by AesCipher.
 */
package com.ixrirel.guanjia.app;

import com.ixrirel.guanjia.http.RequestHelper;
import com.duomai.common.http.RequestManager;
import com.duomai.common.log.DebugLog;

import org.litepal.LitePalApplication;

/**
 * 全局对象类
 */

public class IxriRelApplication extends LitePalApplication{
    /**
     * Null until onCreate runs, so getInstance and helpers such as ToastUtil that rely on it need
     * the application to have been created first.
     */
    public static IxriRelApplication instance;
    /**
     * Request codes run from 1000 and result codes from 2000; where the REQUEST_ and RESULT_ names
     * share a suffix, the result is the request plus 1000, as with REQUEST_ACCOUNT 1002 and
     * RESULT_ACCOUNT 2002.
     */
    public static int REQUEST_LOAN_REMIND = 1000;
    public static int REQUEST_REIMBURSEMENT_REMIND = 1001;
    public static int REQUEST_ACCOUNT = 1002;
    public static int REQUEST_TAGS = 1003;
    public static int REQUEST_MEMBERS = 1004;
    public static int REQUEST_REIMBURSEMENT_RELEVANCE = 1005;
    public static int REQUEST_LOAN_RELEVANCE = 1006;
    public static int REQUEST_AA_SETTING = 1007;
    public static int REQUEST_TALLY = 1008;
    public static int REQUEST_SEARCH_TALLY = 1009;
    public static int REQUEST_SEARCH_ACCOUNTS = 1010;
    public static int REQUEST_SEARCH_LABELS = 1011;
    public static int CODE_1012 = 1012;
    public static int CODE_1013 = 1013;
    public static int REQUEST_ACCOUNT_DATA = 1014;
    public static int CODE_RELEVANCE = 1015;
    public static int RESULT_REMIND = 2000;
    public static int CODE_2001 = 2001;
    public static int RESULT_ACCOUNT = 2002;
    public static int RESULT_TAGS = 2003;
    public static int RESULT_MEMBERS = 2004;
    public static int RESULT_REIMBURSEMENT_RELEVANCE = 2005;
    public static int RESULT_LOAN_RELEVANCE = 2006;
    public static int RESULT_AA_SETTING = 2007;
    public static int RESULT_TALLY_CHANGED = 2008;
    public static int CODE_2009 = 2009;
    public static int RESULT_SEARCH_ACCOUNTS = 2010;
    public static int CODE_2011 = 2011;
    public static int CODE_2012 = 2012;
    public static int CODE_2013 = 2013;
    public static int RESULT_ACCOUNT_DATA_CHANGED = 2014;
    //AES密钥
    public static String SECRET_KEY = "YOUR_AES_SECRET_KEY";
    public static String APP_NAME = "ixrirel";

    public static IxriRelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate and before the common parameters are built, so the
        // rest of startup can already reach the instance.
        instance = this;
        //是否启用日志
        DebugLog.setDebugLogging(false);
        RequestManager.setBaseParms(RequestHelper.buildCommonParams(instance));
    }
}
