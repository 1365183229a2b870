package com.ixrirel.guanjia.util;

/**
 * 构建属性读取 (BUILD_MODE 等). 未设置时返回 null，即正式版.
 */
public class PropertyUtil {

	public static String getProperty(String key) {
		return System.getProperty(key);
	}
}
