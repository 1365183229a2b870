/*
 * Opens TallyActivity for the tapped row, passing that row's invoice and a refresh flag as extras.
 */
package com.ixrirel.guanjia.ui.reimbursement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.ui.TallyActivity;

class ReimbursedItemClickListener implements AdapterView.OnItemClickListener {
	final ReimbursementedActivity activity;

	ReimbursedItemClickListener(ReimbursementedActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past invoices.size() start nothing, so position must index the same list
		// the adapter shows.
		if (position < activity.invoices.size()) {
			Intent intent = new Intent();
			intent.setClass(activity.context, TallyActivity.class);
			Bundle bundle = new Bundle();
			// Both extras are read by key on the receiving side, so these key strings must match
			// there.
			bundle.putBoolean("returnrefresh", true);
			bundle.putSerializable("tallydetail", activity.invoices
					.get(position));
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
