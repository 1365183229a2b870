/*
 * Background service running two self-rescheduling checks on one Handler: ReminderCheckTask every
 * 150 s for invoice reminders and ClockCheckTask every 60 s for clocks. Both tasks read and write
 * this service's package-private fields. saveReminder turns a due invoice reminder into a stored
 * MessageEntity with a summary of title, amount, account and tags. The static running flag is set
 * on the first start command and cleared in onDestroy, which also removes both posted tasks.
 */
package com.ixrirel.guanjia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.ClockEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MessageService extends Service {
	/**
	 * Shared with MessageScheduler.start, which skips starting while this is true.
	 */
	public static boolean running = false;
	Handler handler = new Handler();
	/**
	 * With a 150 s period and the 300 s window, a reminder at 10:00:00 usually falls in the window
	 * of two checks, e.g. 10:01:00 and 10:03:30. The duplicate test in saveReminder stops the
	 * second check from saving again.
	 */
	static final long REMIND_INTERVAL_MS = 150 * 1000;

	/**
	 * 提醒检查的时间窗口（5分钟）， 实际上的提醒时间存在最多REMIND_INTERVAL_MS的偏差
	 */
	static final long REMIND_WINDOW_MS = 300 * 1000;
	public static final String ACTION_NATIVE_MSG = "com.duomia.caizhutally.NATIVE_MSG";
	List<InvoiceEntity> invoices;
	List<ClockEntity> clocks;
	Runnable reminderTask = new ReminderCheckTask(this);

	static final long CLOCK_INTERVAL_MS = 60 * 1000;
	Runnable clockTask = new ClockCheckTask(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 保存提醒消息，已存在相同时间的消息时返回null
	 */
	protected String saveReminder(long timeMs, InvoiceEntity invoice) {
		// Returns null only when a message with this invoice microtime and the same formatted time
		// exists. Otherwise it returns the title, which stays empty unless subType is 1 or 3.
		String content = "";
		String title = null;

		List<MessageEntity> messages = DataSupport
				.where("microtime = ?", invoice.getMicroTime()).find(
						MessageEntity.class);
		boolean duplicateEntry = false;
		if (messages != null && !messages.isEmpty()) {
			for (MessageEntity msg : messages) {
				// Times are compared as strings from DateUtil.formatTimestamp, so two times that
				// format the same count as duplicates.
				if (msg.getUpdateTime().equals(DateUtil.formatTimestamp(timeMs))) {
					duplicateEntry = true;
				}
			}
		}
		if (!duplicateEntry) {
			MessageEntity message = new MessageEntity();
			title = "";

			if (invoice.getSubType() == 1) {
				title = getString(R.string.message_reimbursement,
						"" + StringUtils.formatAmount(invoice.getAmount()));
			}
			if (invoice.getSubType() == 3) {
				title = getString(R.string.message_repayment,
						"" + StringUtils.formatAmount(invoice.getAmount()));
			}
			String microTime = invoice.getMicroTime();
			List<InvoiceEntity> invoices = DataSupport
					.where("microtime = ?", microTime)
					.find(InvoiceEntity.class);
			// Account, title and amount come from the first invoice with this microtime.
			if (invoices != null) {
				String accountName = AccountIconUtil.getAccountName(this,
						invoices.get(0).getAccountBookId());

				// All status-1 tag links are loaded and filtered by invoice microtime in memory;
				// each match looks up the tag by its microtime and skips it if none exists.
				List<ReInvoiceTagEntity> reInvoiceTagEntities = DataSupport
						.where("status = ?", "1").find(
								ReInvoiceTagEntity.class);
				// Names collect as "a,b," with a trailing comma before normalizeList is applied.
				String tagName = "";
				for (int j = 0; j < reInvoiceTagEntities.size(); j++) {
					if (microTime.equals(reInvoiceTagEntities.get(j)
							.getInvoiceMicrotime())) {
						List<InvoiceTagEntity> invoiceTagEntities = DataSupport
								.where(
										"microtime = ?",
										reInvoiceTagEntities.get(j)
												.getTagMicrotime()).find(
										InvoiceTagEntity.class);
						if (invoiceTagEntities.size() != 0) {
							tagName += invoiceTagEntities.get(0).getTagName()
									+ ",";
						}
					}
				}

				content = getString(R.string.message_detail_title)
						+ invoices.get(0).getTitle() + "\n";
				content += getString(R.string.message_detail_amount)
						+ StringUtils.formatAmount(invoices.get(0).getAmount()) + "\n";
				content += getString(R.string.message_detail_account)
						+ accountName
						+ "\n";
				content += getString(R.string.message_detail_label)
						+ StringUtils.normalizeList(tagName)
						+ "\n";
			}

			message.setMsgId(-1);
			message.setTitle(title);
			message.setContent(content);
			message.setSender(getString(R.string.message_native));
			message.setMsgType(getString(R.string.message_remind));
			message.setUpdateTime(DateUtil.formatTimestamp(timeMs));
			message.setMicrotime(invoice.getMicroTime());
			message.setNew(true);
			message.save();
		}
		return title;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without this guard, each further start command would post a second copy of each loop.
		if (!running) {
			handler.post(reminderTask);
			handler.post(clockTask);
			running = true;
			loadWeekdays();

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacks(reminderTask);
		handler.removeCallbacks(clockTask);
		super.onDestroy();
	}

	private void loadWeekdays() {
		Arrays.asList(getString(R.string.everyday), getString(R.string.sunday),
				getString(R.string.monday), getString(R.string.tuesday),
				getString(R.string.wednesday), getString(R.string.thursday),
				getString(R.string.friday), getString(R.string.saturday));
	}
}
