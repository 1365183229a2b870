/*
 * Turns a tap on a search-detail row into a TallyActivity launch, taking the invoice straight from
 * activity.invoices by row position.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.ui.TallyActivity;

/**
 * Opens the tapped invoice from the search detail list in TallyActivity; the result returns to the
 * activity under REQUEST_SEARCH_TALLY.
 */
class SearchDetailItemClickListener implements AdapterView.OnItemClickListener {
	
	final SearchDetailActivity activity;

	SearchDetailItemClickListener (SearchDetailActivity act) {
		this.activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(activity.context, TallyActivity.class);
		Bundle mBundle = new Bundle();
		// The extras use the string keys "returnrefresh" and "tallydetail", so the receiving
		// screen must read the same keys.
		mBundle.putBoolean("returnrefresh", true);
		// The row position is used directly as an index into activity.invoices, so the list's rows
		// must stay in that list's order.
		mBundle.putSerializable("tallydetail", activity.invoices.get(position));
		intent.putExtras(mBundle);
		activity.startActivityForResult(intent, IxriRelApplication.REQUEST_SEARCH_TALLY);
	}
}
