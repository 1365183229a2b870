package com.ixrirel.guanjia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives MessageScheduler's ten-minute alarm and starts MessageService again if it is no longer
 * running (onStartCommand ignores a start while the loops are posted).
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.ixrirel.guanjia.alarm".equals(intent.getAction())) {
			Intent service = new Intent(context, MessageService.class);
			service.putExtra(MessageScheduler.EXTRA_ACTION_NAME,
					intent.getStringExtra(MessageScheduler.EXTRA_ACTION_NAME));
			context.startService(service);
		}
	}
}
