/*
 * Runnable that MessageService posts on its handler. Each run reloads every ClockEntity into the
 * service's shared clocks list, checks the enabled ones, and re-posts the service's clockTask
 * field. The loop therefore lasts until MessageService.onDestroy removes that callback.
 */
package com.ixrirel.guanjia.service;

import android.content.Intent;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.ClockEntity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.NotificationHelper;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Every 60000 ms, shows a notification for each clock with status 1 for which
 * DateUtil.isClockDue (its day and time) returns true.
 */
class ClockCheckTask implements Runnable {

	ClockCheckTask(MessageService service) {
		this.service = service;
	}

	public void run() {
		service.clocks = DataSupport.findAll(ClockEntity.class);
		if (service.clocks != null && service.clocks.size() > 0) {
			for (ClockEntity clock : service.clocks) {
				boolean clockStatus = clock.getStatus() == 1;
				if (clockStatus) {
					String clockName = clock.getClockname();
					List<String> splitClocktime = StringUtils.splitTime(clock.getClocktime());
					String hour = splitClocktime.get(0);
					String minute = splitClocktime.get(1);
					// The first element of splitList on the clock time is passed as the day. The
					// first two parts from splitTime are rejoined as hour:minute and passed along
					// with the check interval.
					if (DateUtil.isClockDue(service, StringUtils.splitList(clock.getClocktime()).get(0), hour + ":" + minute, MessageService.CLOCK_INTERVAL_MS)) {
						Intent intent = new Intent(service, TallyActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						NotificationHelper.showNotification(service, intent,
								R.drawable.ic_launcher,
								service.getString(R.string.app_name), clockName,
								clockName, Long.parseLong(clock.getMicrotime()));
					}
				}
			}
		}
		// Rescheduling comes last, so an exception above, such as a non-numeric microtime in
		// Long.parseLong, ends the loop.
		service.handler.postDelayed(service.clockTask, MessageService.CLOCK_INTERVAL_MS);
	}

	final MessageService service;
}
