/*
 * Closes the search result screen: any click on the view it is attached to calls finish on the
 * activity.
 */
package com.ixrirel.guanjia.ui.account;

import android.view.View;

class SearchResultCloseListener implements View.OnClickListener {
	
	final SearchResultActivity activity;
	
	SearchResultCloseListener (SearchResultActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
