/*
 * Runs a local cleanup pass: invoices and members marked status 2 are purged, the member links of
 * each purged member are closed, and shared invoices (subtype 2) left with one live member or none
 * go back to subtype 0, with account balances adjusted. The queries treat status "1" as live and
 * "2" as removed. If a member was purged or an invoice reverted, the manager is asked to fetch
 * sync state with the same callback. Tags, member links and tag links marked 2 are then
 * hard-deleted and callback.onSyncCompleted is called.
 */
package com.ixrirel.guanjia.service;

import android.content.ContentValues;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.util.DateUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

class InvoiceCleanupTask implements Runnable {

	final SyncManager manager;
	final SyncCallback callback;

	InvoiceCleanupTask(SyncManager manager, SyncCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Invoices marked 2 are hard-deleted first, so the invoice lookups below only find live
		// rows.
		DataSupport.deleteAll(InvoiceEntity.class, "status = ?", "2");
		List<InvoiceMemberEntity> membersList = DataSupport.where("status = ?",
				"2").find(InvoiceMemberEntity.class);

		// Becomes true when at least one member is purged or a shared invoice is reverted; it
		// decides whether fetchSyncState runs.
		boolean hasDeletedRecords = false;
		int cur = 0;

		while (cur < membersList.size()) {
			hasDeletedRecords = true;
			// The member row is deleted first; its links still live are found because the microtime
			// is read from the list loaded above. A member deleted on this device has its links
			// closed and rebalanced already (MemberDeleteCallback), so they are not counted twice.
			DataSupport.delete(InvoiceMemberEntity.class, membersList.get(cur)
					.getId());
			List<ReInvoiceMemberEntity> reinvoicemembers = DataSupport.where(
					"membersmicrotime = ? and status = ?",
					membersList.get(cur).getMicroTime(), "1").find(
					ReInvoiceMemberEntity.class);
			for (int j = 0; j < reinvoicemembers.size(); j++) {
				ReInvoiceMemberEntity reinvoice = reinvoicemembers.get(j);
				reinvoice.setStatus(2);
				reinvoice.setSyncStatus(0);
				reinvoice.setUpdateTime(DateUtil.getCurrentTime());
				// This link is closed before the invoice's remaining live links are counted, so
				// the count excludes it.
				reinvoice.update(reinvoicemembers.get(j).getId());

				List<ReInvoiceMemberEntity> reinvoicemember = DataSupport
						.where("invoicemicrotime = ? and status = ?",
								reinvoicemembers.get(j).getInvoiceMicrotime(),
								"1").find(ReInvoiceMemberEntity.class);

				List<InvoiceEntity> inorexpense = DataSupport.where(
						"microtime = ? and status = ?",
						reinvoicemembers.get(j).getInvoiceMicrotime(), "1")
						.find(InvoiceEntity.class);

				// With fewer than two live links left, the invoice is no longer shared: its
				// subtype goes to 0 and the single remaining link, if any, is closed as well.
				if (reinvoicemember.size() < 2) {
					for (int k = 0; k < inorexpense.size(); k++) {
						InvoiceEntity invoice = new InvoiceEntity();
						invoice.setSyncStatus(0);
						invoice.setSubType(0);
						invoice.setUpdateTime(DateUtil.getCurrentTime());
						invoice.update(inorexpense.get(k).getId());
						if (reinvoicemember.size() > 0) {
							ReInvoiceMemberEntity rim = reinvoicemember.get(0);
							rim.setStatus(2);
							rim.setSyncStatus(0);
							rim.setUpdateTime(DateUtil.getCurrentTime());
							rim.update(reinvoicemember.get(0).getId());
						}
					}
				}
				if (inorexpense.size() > 0
						&& reinvoicemember.size() != 0) {
					// The increase in each remaining member's share when one of n+1 members
					// leaves, where n is the count of live links left. For example, amount 90 with
					// n = 2 gives 45 - 30 = 15.
					double pay = (inorexpense.get(0).getAmount()
							/ reinvoicemember.size() - (inorexpense.get(0)
							.getAmount() / (reinvoicemember.size() + 1)));
					List<AccountEntity> acc = DataSupport
							.where("accountbookid = ?",
									"" + inorexpense.get(0)
											.getAccountBookId())
							.find(AccountEntity.class);
					for (int i = 0; i < acc.size(); i++) {
						AccountEntity entity = new AccountEntity();
						// The sign flips once, at the first account, and pay stays flipped, so
						// every account of the book gets the negated amount when the main type is
						// 1.
						if (i == 0 && inorexpense.get(0).getMainType() == 1) {
							pay = -pay;
						}
						// Balance is stored as a string. A non-numeric value makes parseDouble
						// throw, which ends run before the callback. The fresh entity carries only
						// the fields set here into the update by id.
						entity.setBalance(""
								+ (Double.parseDouble(acc.get(i).getBalance()) + pay));
						entity.setSyncStatus(0);
						entity.setUpdateTime(DateUtil.getCurrentTime());
						entity.update(acc.get(i).getId());
					}
				}
			}
			cur += 1;
		}

		// Second pass: each live shared invoice is checked for links that point at members with no
		// live row.
		List<InvoiceEntity> invoicesList = DataSupport.where(
				"subtype = ? and status  = ?", "2", "1").find(
				InvoiceEntity.class);
		for (int i = 0; i < invoicesList.size(); i++) {
			List<ReInvoiceMemberEntity> invoiceLinks = DataSupport.where(
					"invoicemicrotime = ? and status = ?",
					invoicesList.get(i).getMicroTime(), "1").find(
					ReInvoiceMemberEntity.class);
			// Starts at the number of live links and drops by one for each link whose member is
			// gone. Each such link is closed.
			int count = invoiceLinks.size();
			for (int j = 0; j < invoiceLinks.size(); j++) {
				List<InvoiceMemberEntity> liveMembers = DataSupport.where(
						"microtime = ? and status = ?",
						invoiceLinks.get(j).getMembersMicrotime(), "1").find(
						InvoiceMemberEntity.class);
				if (liveMembers.size() == 0) {
					count--;

					ReInvoiceMemberEntity entity = new ReInvoiceMemberEntity();
					entity.setSyncStatus(0);
					entity.setStatus(2);
					entity.setUpdateTime(DateUtil.getCurrentTime());
					entity.update(invoiceLinks.get(j).getId());

				}
			}
			// At most one real member is left, so the invoice reverts to subtype 0 and AA type 0.
			// For example, 3 links with 2 dead members gives count 1.
			if (count <= 1) {
				hasDeletedRecords = true;
				InvoiceEntity entity = invoicesList.get(i);
				entity.setSyncStatus(0);
				entity.setUpdateTime(DateUtil.getCurrentTime());
				entity.setSubType(0);
				entity.setAAType(0);
				entity.update(invoicesList.get(i).getId());

				// With exactly one member left, every link of the invoice is closed, whatever its
				// current status.
				if (count == 1) {
					ContentValues values = new ContentValues();
					values.put("status", "2");
					values.put("syncstatus", "0");
					values.put("updatetime", "" + DateUtil.getCurrentTime());
					DataSupport.updateAll(ReInvoiceMemberEntity.class, values,
							"invoicemicrotime = ?", invoicesList.get(i)
									.getMicroTime());
				}
			}
		}

		// Runs before the status-2 rows below are purged.
		if (hasDeletedRecords) {
			manager.fetchSyncState(callback);
		}

		// Purges rows marked 2, including the links closed above. Completion is reported whether
		// or not anything changed.
		DataSupport
				.deleteAll(InvoiceTagEntity.class, "status = ?", "2");
		DataSupport.deleteAll(ReInvoiceMemberEntity.class,
				"status = ?", "2");
		DataSupport
				.deleteAll(ReInvoiceTagEntity.class, "status = ?", "2");
		callback.onSyncCompleted();
	}
}
