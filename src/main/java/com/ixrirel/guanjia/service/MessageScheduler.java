/*
 * Starts MessageService and arms a repeating wake-up alarm that broadcasts to
 * AlarmBroadcastReceiver, or stops both. The static running flag of MessageService gates start, so
 * a second start while the service runs does nothing. Stop needs no instance and cancels the alarm
 * by rebuilding an equal PendingIntent.
 */
package com.ixrirel.guanjia.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 启动警告管理者
 */
public class MessageScheduler {
	public static final String EXTRA_ACTION_NAME = "start_action_name";
	/**
	 * Ten minutes; multiplied by 1000 below to give 600000 ms between alarms.
	 */
	public static final int REPEAT_INTERVAL_SECONDS = 10 * 60;

	private static MessageScheduler instance = null;

	public static synchronized MessageScheduler getInstance() {
		if (instance == null) {
			instance = new MessageScheduler();
		}
		return instance;
	}

	public synchronized void start(Context context, String actionName) {
		if (!MessageService.running) {
			Intent intent = new Intent(context, MessageService.class);
			intent.putExtra(EXTRA_ACTION_NAME, actionName);
			context.startService(intent);

			Intent alarmIntent = new Intent(context,
					AlarmBroadcastReceiver.class);
			alarmIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			alarmIntent.putExtra(EXTRA_ACTION_NAME, actionName);
			alarmIntent.setAction("com.ixrirel.guanjia.alarm");
			// Request code 0 and the same component and action as in stop let stop match this
			// PendingIntent; extras do not take part in that match.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					alarmIntent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The first alarm fires one second from now.
			calendar.add(Calendar.SECOND, 1);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar
					.getTimeInMillis(),
					1000 * REPEAT_INTERVAL_SECONDS // 每十分钟执行一次
					, sender);
		}
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, MessageService.class);
		context.stopService(intent);

		Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
		alarmIntent.setAction("com.ixrirel.guanjia.alarm");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				alarmIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
}
