/*
 * Single-method callback that receives a VersionEntity from a version check.
 */
package com.ixrirel.guanjia.service;

import com.ixrirel.guanjia.entity.VersionEntity;

/**
 * 客户端更新回调监听类
 */
public interface VersionCallback {
	void onVersionChecked(VersionEntity versionEntity);
}
