package com.ixrirel.guanjia.util;

/**
 * 标记接口
 */
public interface Marker {
}
