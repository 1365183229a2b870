/*
 * Filters the activity's invoices when the keyboard sends a search or Enter action, passes the
 * matches to showInvoices, then reveals the cancel control. A numeric key must equal an amount
 * exactly; any other key must occur in the title, case-sensitively. An empty key changes nothing.
 * The source list is only read, and each search builds a fresh result list.
 */
package com.ixrirel.guanjia.ui.reimbursement;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;

class ReimbursedSearchListener implements TextView.OnEditorActionListener {
	final ReimbursementedActivity activity;

	ReimbursedSearchListener(ReimbursementedActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView v, int actionid, KeyEvent e) {
		boolean flag = false;
		if (actionid == EditorInfo.IME_ACTION_SEARCH) {
			// Only the search action hides the keyboard; the unspecified branch below leaves it as
			// it is.
			StringUtils.hideKeyboard(activity.context);
			// search clicked or enter clicked action here.
			String searchKey = activity.searchEdit.getText().toString();
			if (!StringUtils.isEmpty(searchKey)) {
				ArrayList<InvoiceEntity> invoices = new ArrayList<InvoiceEntity>();

				if (StringUtils.isNumeric(searchKey)) {
					for (int i = 0; i < activity.invoices.size(); i++) {
						// Example: key "8.5" matches an amount of 8.5; "8.50" parses to the same
						// double and matches too, while 8.49 does not.
						if (Double.parseDouble(searchKey) == activity.invoices
								.get(i).getAmount()) {
							invoices.add(activity.invoices.get(i));
						}
					}
				} else {
					for (int i = 0; i < activity.invoices.size(); i++) {
						if (activity.invoices.get(i).getTitle()
								.contains(searchKey)) {
							invoices.add(activity.invoices.get(i));
						}
					}
				}

				activity.showInvoices(invoices);
				activity.searchCancel.setVisibility(View.VISIBLE);
			}
			// Set even when the key was empty, so the action is still consumed.
			flag = true;
		} else if (actionid == EditorInfo.IME_ACTION_UNSPECIFIED) {
			String searchKey = activity.searchEdit.getText().toString();
			if (!StringUtils.isEmpty(searchKey)) {
				ArrayList<InvoiceEntity> invoices = new ArrayList<InvoiceEntity>();

				if (StringUtils.isNumeric(searchKey)) {
					for (int i = 0; i < activity.invoices.size(); i++) {
						if (Double.parseDouble(searchKey) == activity.invoices
								.get(i).getAmount()) {
							invoices.add(activity.invoices.get(i));
						}
					}
				} else {
					for (int i = 0; i < activity.invoices.size(); i++) {
						if (activity.invoices.get(i).getTitle()
								.contains(searchKey)) {
							invoices.add(activity.invoices.get(i));
						}
					}
				}

				activity.showInvoices(invoices);
				activity.searchCancel.setVisibility(View.VISIBLE);
			}
			// True marks the search action and Enter consumed; any other action returns false for
			// default handling.
			flag = true;
		}

		return flag;
	}
}
