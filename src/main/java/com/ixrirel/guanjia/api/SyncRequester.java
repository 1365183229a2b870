/*
 * Issues the three network calls of a device sync and builds the local message shown when one
 * fails. startSync fetches pending updates, uploadSyncStatus submits status data and confirmSync
 * posts confirmation data; each sends deviceNo and platform "1" and hands the reply to its own
 * callback, which reports to the caller's SyncListener. Each of those callbacks calls
 * sendSyncFailure on error, so every failed step leaves a saved message and a broadcast.
 */
package com.ixrirel.guanjia.api;

import android.content.Context;
import android.content.Intent;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusData;
import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.service.MessageService;
import com.ixrirel.guanjia.service.SyncListener;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;
import com.duomai.common.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class SyncRequester {
	public void startSync(Context context, SyncListener listener,
			String deviceNo, int isInit) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceNo", deviceNo);
		// For 0 the parameter is left out entirely rather than sent as "0"; any other value,
		// including negatives, is sent as its decimal text.
		if (isInit != 0) {
			params.put("isInit", isInit + "");
		}
		params.put("platform", "1");
		RequestManager.getRequest(context).startRequest(ApiUrls.GET_UPDATE, params,
				new SyncCallback(this, context, SyncEntity.class, false, listener,
						context));
	}

	/**
	 * Saves a notice with msgId -1, stamped with the current time and marked new, and only then
	 * broadcasts ACTION_NATIVE_MSG, so a receiver that reads stored messages finds it.
	 */
	final void sendSyncFailure(Context context) {
		MessageEntity localMessage = new MessageEntity();
		long time = System.currentTimeMillis();
		localMessage.setMsgId(-1);
		localMessage.setTitle(context
				.getString(R.string.message_sync_failed));
		localMessage.setContent(context
				.getString(R.string.message_sync_failed_detail,
						DateUtil.formatTime(time)));

		localMessage.setSender(context
				.getString(R.string.message_native));
		localMessage.setMsgType(context
				.getString(R.string.message_remind));
		localMessage.setUpdateTime(DateUtil.formatTimestamp(time));
		localMessage.setNew(true);
		localMessage.save();
		context.sendBroadcast(new Intent(MessageService.ACTION_NATIVE_MSG), null);
	}

	public void confirmSync(boolean isContinue, Context context,
			SyncListener listener,
			SyncStatusData data, String deviceNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceNo", deviceNo);
		// The whole status object goes to the server as one JSON string in a single form field.
		params.put("confirmData", StringUtils.toJson(data));
		params.put("platform", "1");
		RequestManager.getRequest(context).startRequest(ApiUrls.UPDATE_CONFIRM, params,
				new SyncConfirmCallback(this, context, BaseEntity.class, false,
						listener, isContinue, context));
	}

	public void uploadSyncStatus(Context context,
			SyncListener listener, String deviceNo,
			String data) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceNo", deviceNo);
		params.put("data", data);
		params.put("platform", "1");
		RequestManager.getRequest(context).startRequest(ApiUrls.SUBMIT_UPDATE, params,
				new SyncStatusCallback(this, context, SyncStatusEntity.class, false,
						listener, context));
	}
}
