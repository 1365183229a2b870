package com.ixrirel.guanjia.app;

import android.annotation.SuppressLint;

/**
 * 全局常量类
 */
public class AppConstants {
    
    /**
     * 是否为测试模式
     */
    public final static boolean DEBUG_MODE = true;

    /**
     * 当前APP包名
     */
    public static final String PACKAGE_NAME = "com.ixrirel.guanjia";

    /**
     * APP名
     */
    public static final String APP_DISPLAY_NAME = "财猪记账本";

    /**
     * APP数据目录
     */
    @SuppressLint("SdCardPath")
    public static final String DATA_DIR = "/data/data/" + PACKAGE_NAME;

    /**
     * APP_ID
     */
    public static final String APP_ID = "ixrirel";
}
