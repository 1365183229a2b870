/*
 * Build settings held as static constants: debug flag, build type, channel, version code and name,
 * and package name.
 */
package com.ixrirel.guanjia;

/**
 * 构建配置信息.
 */
public final class BuildInfo {

    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "online";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.1.0";
    public static final String PACKAGE_NAME ="com.ixrirel.guanjia";
}
