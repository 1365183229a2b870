/*
 * Adds up one account's monthly sum page by page. accountAmount belongs to that account alone,
 * while totalAmount is the same one-element array for every account in a MonthlyBalanceThread run,
 * so both keep growing across pages and calls. After each page the running values are written into
 * usedAccounts and a list refresh is posted.
 */
package com.ixrirel.guanjia.ui.fragment;

import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;

import java.util.List;

import org.litepal.crud.DataSupport;

class MonthlyBalanceCallback implements InvoiceSync.PageCallback {

	final MonthlyBalanceThread owner;
	final double[] accountAmount;
	final double[] totalAmount;
	final int accountIndex;

	MonthlyBalanceCallback(MonthlyBalanceThread owner, double[] accountAmount, double[] totalAmount, int accountIndex) {
		this.owner = owner;
		this.accountAmount = accountAmount;
		this.totalAmount = totalAmount;
		this.accountIndex = accountIndex;
	}

	@Override
	public void onPage(List<InvoiceEntity> invoices, int page) {
		for (InvoiceEntity invoice : invoices) {
			// Counts the member rows with status "1" tied to this invoice's micro time; only AA
			// type 2 uses the count, as a divisor.
			int aaTimes = DataSupport
					.where("invoiceMicrotime = ? and status = ?",
							invoice.getMicroTime(),
							"1")
					.find(ReInvoiceMemberEntity.class).size();

			// Main type 1 subtracts and every other main type adds. With sub type 2 and AA type 2
			// only a share counts: an amount of 90 with 3 members moves both sums by 30. AA types
			// other than 0, 1 and 2 change nothing.
			if (invoice.getMainType() == 1) {
				if (2 == invoice.getSubType()) {
					if (invoice.getAAType() == 0) {
						accountAmount[0] -= invoice.getAmount();
						totalAmount[0] -= invoice.getAmount();
					} else if (invoice.getAAType() == 1) {
						accountAmount[0] -= invoice.getAmount();
						totalAmount[0] -= invoice.getAmount();
					} else if (invoice.getAAType() == 2) {
						accountAmount[0] -= invoice.getAmount() / aaTimes;
						totalAmount[0] -= invoice.getAmount() / aaTimes;
					}
				} else {
					accountAmount[0] -= invoice.getAmount();
					totalAmount[0] -= invoice.getAmount();
				}
			} else {
				if (2 == invoice.getSubType()) {
					if (invoice.getAAType() == 0) {
						accountAmount[0] += invoice.getAmount();
						totalAmount[0] += invoice.getAmount();
					} else if (invoice.getAAType() == 1) {
						accountAmount[0] += invoice.getAmount();
						totalAmount[0] += invoice.getAmount();
					} else if (invoice.getAAType() == 2) {
						accountAmount[0] += invoice.getAmount() / aaTimes;
						totalAmount[0] += invoice.getAmount() / aaTimes;
					}
				} else {
					accountAmount[0] += invoice.getAmount();
					totalAmount[0] += invoice.getAmount();
				}
			}
		}
		// Writes only while accountIndex is inside usedAccounts. Index 0 is the total row, so for
		// accountIndex 0 the total overwrites the account value; balances become double strings
		// such as "-30.0".
		if (owner.owner.usedAccounts.size() > accountIndex) {
			owner.owner.usedAccounts.get(accountIndex).setBalance(
					accountAmount[0] + "");
			owner.owner.usedAccounts.get(0).setBalance(totalAmount[0] + "");
			owner.owner.handler.post(new RefreshListRunnable(this));
		}
	}
}
