package com.ixrirel.guanjia.service;

import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusEntity;

/**
 * SyncStatusCollector casts SyncManager's context to this type, so that context must implement it.
 */
public interface SyncCallback extends SyncListener {
	/**
	 * 同步完成
	 */
	void onSyncCompleted();

	/**
	 * 同步错误
	 * 
	 * @param code
	 *            ：错误信息
	 */
	void onError(int code);

	/**
	 * 初始化时传到服务器,拿到所有状态
	 * 
	 * @param status
	 */
	void onSyncStatus(SyncStatusEntity status);

	void onSyncFinished(boolean finished);

	/**
	 * 统计需要同步的条数
	 * 
	 * @param count
	 */
	void onCountUpdated(int count);

	/**
	 * 将需要同步的值封装
	 * 
	 * @param sync
	 *            ：需要同步的值实体类
	 */
	void onSyncEntity(SyncEntity sync);

	/**
	 * 同步进度
	 * 
	 * @param current
	 *            当前同步的总步骤
	 */
	void onProgress(int current);
}
