/*
 * Drives a sync in steps. fetchSyncState builds the local sync JSON on a background AsyncTask and
 * uploads it. collectLocalChanges turns the server's SyncEntity into a SyncStatusData confirmation
 * on the thread pool. applySyncStatus marks returned ids as synced and then calls finishSync. The
 * six lists below are filled by SyncStatusCollector through this instance.
 */
package com.ixrirel.guanjia.service;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrirel.guanjia.api.SyncRequester;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusData;
import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.util.BuildProperties;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.duomai.common.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步管理类
 * 
 */
public class SyncManager {

	private SyncCallback callback;

	private SyncRequester syncClient;

	Context context;
	List<Integer> accountBookIds = new ArrayList<Integer>();
	List<String> invoiceMicrotimes = new ArrayList<String>();
	List<String> invoiceMemberMicrotimes = new ArrayList<String>();
	List<String> invoiceTagMicrotimes = new ArrayList<String>();
	List<String> reInvoiceMemberMicrotimes = new ArrayList<String>();
	List<String> reInvoiceTagMicrotimes = new ArrayList<String>();

	public SyncManager(Context context) {
		this.context = context;
	}

	/**
	 * 是否需要更新同步
	 */
	public static boolean canSync(Context context) {
		if (PrefsHelper.getStyle(context) == false) {
			return false;
		}
		return !(StringUtils.isEmpty(
				PrefsHelper.getUsername(context))
				|| (PrefsHelper.getStatus(context) ? !BuildProperties
						.isNetworkAvailable(context) : 1 != BuildProperties
						.getNetworkType(context)));
	}

	public void startSync(SyncCallback handler) {

		if (syncClient == null) {
			syncClient = new SyncRequester();
		}
		// The device number and the init preference are sent with each start request.
		syncClient.startSync(context, handler, StringUtils
				.getDeviceNo(context), PrefsHelper.getInit(context));
	}

	public void startSyncWithData(boolean isContinue, SyncCallback handler,
			SyncStatusData data) {
		if (syncClient == null) {
			syncClient = new SyncRequester();
		}
		syncClient.confirmSync(isContinue, context, handler, data, StringUtils
				.getDeviceNo(context));
	}

	/**
	 * The callback is kept in a field because syncWithFetchedData reads it later, on the main
	 * thread.
	 */
	public void fetchSyncState(SyncCallback callback) {
		this.callback = callback;
		new BuildSyncDataTask().execute();
	}

	/**
	 * doInBackground builds the JSON off the main thread, and onPostExecute hands it to
	 * syncWithFetchedData on the main thread.
	 */
	private class BuildSyncDataTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			return buildSyncJson(params);
		}

		protected void onPostExecute(String result) {
			deliverResult(result);
		}

		protected String buildSyncJson(String... params) {

			return StringUtils
					.toJson(InvoiceSync
							.buildSyncData());
		}

		protected void deliverResult(String result) {
			syncWithFetchedData(result);
		}
	}

	/**
	 * 传递数据
	 * 
	 * @param result
	 */
	private void syncWithFetchedData(String result) {
		// An empty result skips the upload and reports onSyncStatus(null) to the stored callback.
		if (!StringUtils.isEmpty(result)) {
			if (syncClient == null) {
				syncClient = new SyncRequester();
			}
			syncClient.uploadSyncStatus(context, callback,
					StringUtils.getDeviceNo(context),
					result);
		} else {
			callback.onSyncStatus(null);
		}
	}

	/**
	 * 获取发送到服务端数据，整理发送
	 * 
	 * @param sync
	 */
	public void collectLocalChanges(final SyncEntity sync) {
		ThreadPoolManager.EXECUTOR
				.execute(new SyncStatusCollector(this, sync));
	}

	/**
	 * 将服务端返回的数据将其数据改为已同步
	 * 
	 * @param result
	 * @param callback
	 */
	public void applySyncStatus(SyncStatusEntity result, SyncCallback callback) {
		// result.getData() must be non-null; each list may be null, which SyncStatusApplier skips.
		final List<Integer> accountBookIds = result.getData().getAccount_book();
		final List<Integer> invoiceIds = result.getData().getInvoice();
		final List<Integer> invoiceMemberIds = result.getData()
				.getInvoice_members();
		final List<Integer> invoiceTagIds = result.getData().getInvoice_tags();
		final List<Integer> reInvoiceMemberIds = result.getData()
				.getRe_invoice_members();
		final List<Integer> reInvoiceTagIds = result.getData()
				.getRe_invoice_tags();
		ThreadPoolManager.EXECUTOR.execute(new SyncStatusApplier(this, accountBookIds,
				invoiceIds, invoiceMemberIds, invoiceTagIds, reInvoiceMemberIds,
				reInvoiceTagIds, callback));
	}

	final void finishSync(final SyncCallback syncHandler) {
		// Called by SyncStatusApplier after its updates, so it runs on a pool thread and queues
		// one more task.
		ThreadPoolManager.EXECUTOR.execute(new InvoiceCleanupTask(this, syncHandler));
	}
}
