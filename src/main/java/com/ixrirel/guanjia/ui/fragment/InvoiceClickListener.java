/*
 * Connects taps in the home invoice list to the detail screen, using the fragment's
 * package-visible context to build the intent.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.adapter.InvoiceListAdapter;

/**
 * Opens a tapped invoice in TallyActivity for result REQUEST_TALLY, with "returnrefresh" set to true;
 * a null invoice is ignored.
 */
class InvoiceClickListener implements InvoiceListAdapter.OnInvoiceClickListener {

	final HomeFragment fragment;
	
	InvoiceClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onInvoiceClick(InvoiceEntity invoice) {
		if (invoice != null) {
			Intent intent = new Intent();
			intent.setClass(fragment.context, TallyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("returnrefresh", true);
			// The whole invoice travels as a Serializable extra under "tallydetail".
			bundle.putSerializable("tallydetail",
					invoice);
			intent.putExtras(bundle);
			// Started from the fragment, so the result is delivered to the fragment's own result
			// handling.
			fragment.startActivityForResult(intent,
					IxriRelApplication.REQUEST_TALLY);
		}
	}

}
