package com.ixrirel.guanjia.service;

/**
 * 公告类信息监听类
 */
public interface MarkerListener {
}
