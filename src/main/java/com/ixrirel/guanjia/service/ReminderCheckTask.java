/*
 * Runnable posted by MessageService every 150 s. It loads status-1 invoices into the service's
 * invoices field and saves a message for each first or last remind time in the last five minutes.
 * It broadcasts ACTION_NATIVE_MSG once if any were saved, then re-posts itself.
 */
package com.ixrirel.guanjia.service;

import android.content.Intent;

import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.DateUtil;

import org.litepal.crud.DataSupport;

class ReminderCheckTask implements Runnable {

	ReminderCheckTask(MessageService service) {
		this.service = service;
	}

	public void run() {
		boolean messageSaved = false;
		service.invoices = DataSupport.where("status = ?", "1").find(
				InvoiceEntity.class);
		for (InvoiceEntity invoice : service.invoices) {

			long now = System.currentTimeMillis();
			if (invoice.getFirstRemind() != null
					&& !invoice.getFirstRemind().isEmpty()) {
				long firstTimeMs = DateUtil.parseTime(invoice
						.getFirstRemind());

				// 提醒时间在过去5分钟之内
				if ((now - firstTimeMs < MessageService.REMIND_WINDOW_MS)
						&& (now - firstTimeMs >= 0)) {
					String title = service.saveReminder(firstTimeMs, invoice);
					if (title != null) {
						messageSaved = true;
					}
				}
			}
			// A last remind equal to the first is skipped, so one time is not saved twice.
			if (invoice.getLastRemind() != null
					&& !invoice.getLastRemind().isEmpty()
					&& !invoice.getLastRemind().equals(
							invoice.getFirstRemind())) {
				long lastTimeMs = DateUtil.parseTime(invoice
						.getLastRemind());

				if ((now - lastTimeMs < MessageService.REMIND_WINDOW_MS)
						&& (now - lastTimeMs >= 0)) {
					String title = service.saveReminder(lastTimeMs, invoice);
					if (title != null) {
						messageSaved = true;
					}
				}
			}
		}

		if (messageSaved) {
			Intent intent = new Intent(
					MessageService.ACTION_NATIVE_MSG);
			service.sendBroadcast(intent, null);
		}

		service.handler.postDelayed(service.reminderTask, MessageService.REMIND_INTERVAL_MS);
	}

	final MessageService service;
}
