/*
 * Starts monthly balance sums for every row of usedAccounts, including the total row at index 0,
 * using the current month formatted as "yyyy-MM".
 */
package com.ixrirel.guanjia.ui.fragment;

import android.annotation.SuppressLint;

import com.ixrirel.guanjia.database.InvoiceSync;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class MonthlyBalanceThread extends Thread {

	final AccountListFragment owner;

	MonthlyBalanceThread(AccountListFragment owner) {
		this.owner = owner;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void run() {
		Calendar ca = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String date = sdf.format(ca.getTime());

		double[] totalAmount = new double[] { 0 };

		for (int i = 0; i < owner.usedAccounts.size(); i++) {
			// The range is that month string followed by "-01" through "-31", compared with RDate
			// by the database; only invoices with Status 1 count.
			String query = "select * from invoiceentity where accountbookid = "
					+ owner.usedAccounts.get(i).getAccountBookId()
					+ " and Status = 1 and RDate"
					+ " between '" + date + "-01' and '" + date
					+ "-31' order by RTime desc";
			final double[] accountAmount = new double[] { 0 };
			// Each account gets a fresh accountAmount but shares totalAmount; results come back
			// through MonthlyBalanceCallback, with 100 passed to the paged query.
			InvoiceSync.queryInvoicesPaged(query, 100, new MonthlyBalanceCallback(this, accountAmount, totalAmount, i));
		}
	}
}
