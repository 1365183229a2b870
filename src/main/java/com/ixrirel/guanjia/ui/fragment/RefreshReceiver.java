/*
 * Handles the "toRefreshUi" broadcast HomeFragment registers it for, reloading the current page's
 * invoices and re-syncing messages with the server.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

	final HomeFragment fragment;
	
	RefreshReceiver(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("toRefreshUi")) {
			fragment.loadInvoices();
			fragment.syncLastMessageId();
		}
	}

}
