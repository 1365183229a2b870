/*
 * Builds an auto-cancelling notification that opens notifyIntent when tapped and posts it under an
 * ID derived from time.
 */
package com.ixrirel.guanjia.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
	
	/**
	 * @param context 上下文
	 * @param notifyIntent Intent
	 * @param iconId 图标ID
	 * @param title 通知标题
	 * @param text 通知文本
	 * @param ticker 显示在状态栏的通知文本
	 */
	public static void showNotification(Context context, Intent notifyIntent, int iconId, String title, String text, String ticker,
			long time) {
		Notification notification = new Notification();
		notification.icon = iconId;
		notification.tickerText = ticker;
		// The shown timestamp is the current clock, not the time argument.
		notification.when = System.currentTimeMillis();
		PendingIntent intent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		notification.contentIntent = intent;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ID is time modulo one day in milliseconds, so it fits in an int. For example,
		// 90,000,000 gives 3,600,000. Any two times with the same remainder replace each other.
		notificationManager.notify((int) (time % (24 * 60 * 60 * 1000)), notification);
	}
}
