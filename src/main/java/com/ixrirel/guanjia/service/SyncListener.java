package com.ixrirel.guanjia.service;

import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusEntity;

/**
 * What the sync requests report back (api/SyncCallback, SyncConfirmCallback, SyncStatusCallback).
 * SyncCallback extends it, so SyncManager hands its callback straight to SyncRequester.
 */
public interface SyncListener {
	void onError(int code);

	void onSyncStatus(SyncStatusEntity status);

	void onSyncFinished(boolean finished);

	void onSyncEntity(SyncEntity sync);
}
