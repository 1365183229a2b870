/*
 * Opens TallyActivity for the tapped search-result row, passing that row's invoice from
 * activity.invoices and a refresh flag, and waits for the result.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.ui.TallyActivity;

/**
 * Works like SearchDetailItemClickListener but uses request code REQUEST_TALLY instead of
 * REQUEST_SEARCH_TALLY.
 */
class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	
	final SearchResultActivity activity;

	SearchResultItemClickListener (SearchResultActivity act) {
		this.activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(activity.context, TallyActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("returnrefresh", true);
		// The row position indexes activity.invoices directly, so the adapter's row order must
		// match that list.
		mBundle.putSerializable("tallydetail", activity.invoices.get(position));
		intent.putExtras(mBundle);
		// The result comes back to the activity's onActivityResult under REQUEST_TALLY, which
		// tells it apart from other launches.
		activity.startActivityForResult(intent, IxriRelApplication.REQUEST_TALLY);
	}
}
