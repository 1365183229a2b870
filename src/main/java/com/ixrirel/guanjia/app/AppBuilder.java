/*
 * Decides the build variant from the BUILD_MODE property once, when the class loads, and exposes
 * it as BUILD_TYPE for code such as ApiUrls.
 */
package com.ixrirel.guanjia.app;

import com.ixrirel.guanjia.util.PropertyUtil;

/**
 * 包配置信息类，同时提供某些公用的变量和测试环境类型.
 */
public class AppBuilder {

    /**
     * APP构建模式：开发版、测试版、正式版.
     */
    public enum VersionType {DEV, PRE_RELEASE, RELEASE}

    // 构建类型
    public static final VersionType BUILD_TYPE = resolveBuildType();
    //APP区别标识
    public static final String APP_FLAVOR = "ixrirel";

// 类方法 :: 开始 ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static VersionType resolveBuildType() {
        // RELEASE is the fallback: a missing property or any value other than exactly "dev" or
        // "prerelease" (the match is case-sensitive, so "Dev" too) yields RELEASE.
        VersionType type = VersionType.RELEASE;
        String mode = PropertyUtil.getProperty("BUILD_MODE");
        if (mode != null) {
            if (mode.equals("dev")) {
                type = VersionType.DEV;
            } else if (mode.equals("prerelease")) {
                type = VersionType.PRE_RELEASE;
            }
        }
        return type;
    }

// 类方法 :: 结束 ////////////////////////////////////////////////////////////////////////////////////////////////////
}
