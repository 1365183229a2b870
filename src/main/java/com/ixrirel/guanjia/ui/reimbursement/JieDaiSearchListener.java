/*
 * Filters the activity's full invoice list when the keyboard sends a search or Enter action, and
 * shows the matches. A numeric key is matched exactly against each invoice amount. Any other key
 * is matched as a substring of the title. An empty key leaves the current list untouched. The
 * listener reads allInvoices and searchEdit from the activity, hands the result back through
 * showInvoices, then reveals the cancel control.
 */
package com.ixrirel.guanjia.ui.reimbursement;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;

class JieDaiSearchListener implements TextView.OnEditorActionListener {
	final ReimbursementJieDaiActivity activity;

	JieDaiSearchListener(ReimbursementJieDaiActivity activity) {
		this.activity = activity;
	}

	/**
	 * The search action and an unspecified action, which Enter may report, run the same filter.
	 * Returning false lets the editor's default handling still run.
	 */
	public boolean onEditorAction(TextView v, int actionid, KeyEvent e) {
		if (actionid == EditorInfo.IME_ACTION_SEARCH) {
			StringUtils.hideKeyboard(activity.context);
			String searchKey = activity.searchEdit.getText().toString();
			if (!StringUtils.isEmpty(searchKey)) {
				ArrayList<InvoiceEntity> invoices = new ArrayList<InvoiceEntity>();

				if (StringUtils.isNumeric(searchKey)) {
					for (int i = 0; i < activity.allInvoices.size(); i++) {
						// The key and the amount must be exactly equal: key "12" matches an amount
						// of 12.0 but not 12.01.
						if (Double.parseDouble(searchKey) == activity.allInvoices
								.get(i).getAmount()) {
							invoices.add(activity.allInvoices.get(i));
						}
					}
				} else {
					for (int i = 0; i < activity.allInvoices.size(); i++) {
						// A case-sensitive substring match on the title.
						if (activity.allInvoices.get(i).getTitle()
								.contains(searchKey)) {
							invoices.add(activity.allInvoices.get(i));
						}
					}
				}
				activity.showInvoices(invoices);
				activity.searchCancel.setVisibility(View.VISIBLE);
			}
		} else if (actionid == EditorInfo.IME_ACTION_UNSPECIFIED) {
			StringUtils.hideKeyboard(activity.context);
			String searchKey = activity.searchEdit.getText().toString();
			if (!StringUtils.isEmpty(searchKey)) {
				ArrayList<InvoiceEntity> invoices = new ArrayList<InvoiceEntity>();
				if (StringUtils.isNumeric(searchKey)) {
					for (int i = 0; i < activity.allInvoices.size(); i++) {
						if (Double.parseDouble(searchKey) == activity.allInvoices
								.get(i).getAmount()) {
							invoices.add(activity.allInvoices.get(i));
						}
					}
				} else {
					for (int i = 0; i < activity.allInvoices.size(); i++) {
						if (activity.allInvoices.get(i).getTitle()
								.contains(searchKey)) {
							invoices.add(activity.allInvoices.get(i));
						}
					}
				}

				activity.showInvoices(invoices);
				activity.searchCancel.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}
}
