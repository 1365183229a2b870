/*
 * Runnable that SyncManager.applySyncStatus puts on the thread pool. For each of six tables it
 * sets syncstatus to 1 on the rows whose id column matches an id the server returned. It then
 * hands off to SyncManager.finishSync with the same callback.
 */
package com.ixrirel.guanjia.service;

import android.content.ContentValues;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;

import java.util.List;

import org.litepal.crud.DataSupport;

class SyncStatusApplier implements Runnable {

	/**
	 * The lists are raw types; each id is only turned into a string with + "", so any element's
	 * toString is used.
	 */
	SyncStatusApplier(final SyncManager manager, final List accountBookIds,
			final List invoiceIds, final List invoiceMemberIds,
			final List invoiceTagIds, final List reInvoiceMemberIds,
			final List reInvoiceTagIds, final SyncCallback callback) {
		this.manager = manager;
		this.accountBookIds = accountBookIds;
		this.invoiceIds = invoiceIds;
		this.invoiceMemberIds = invoiceMemberIds;
		this.invoiceTagIds = invoiceTagIds;
		this.reInvoiceMemberIds = reInvoiceMemberIds;
		this.reInvoiceTagIds = reInvoiceTagIds;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Null or empty lists are skipped; otherwise one updateAll runs per id, e.g. account book
		// ids [5, 9] give two updates with accountbookid = "5" and "9".
		if (accountBookIds != null && accountBookIds.size() != 0) {
			for (int i = 0; i < accountBookIds.size(); i++) {
				// A fresh ContentValues per id holds only syncstatus = 1, so no other column is
				// changed.
				ContentValues values = new ContentValues();
				values.put("syncstatus", 1);
				DataSupport.updateAll(AccountEntity.class, values,
						"accountbookid = ?", accountBookIds.get(i) + "");

			}
		}
		// Invoices match on invoiceid, members on invoicememberid and tags on invoicetagid.
		if (invoiceIds != null && invoiceIds.size() != 0) {
			for (int i = 0; i < invoiceIds.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("syncstatus", 1);
				DataSupport.updateAll(InvoiceEntity.class, values,
						"invoiceid = ?", invoiceIds.get(i) + "");

			}
		}
		if (invoiceMemberIds != null && invoiceMemberIds.size() != 0) {
			for (int i = 0; i < invoiceMemberIds.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("syncstatus", 1);
				DataSupport.updateAll(InvoiceMemberEntity.class, values,
						"invoicememberid = ?", invoiceMemberIds.get(i) + "");

			}
		}
		if (invoiceTagIds != null && invoiceTagIds.size() != 0) {
			for (int i = 0; i < invoiceTagIds.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("syncstatus", 1);
				DataSupport.updateAll(InvoiceTagEntity.class, values,
						"invoicetagid = ?", invoiceTagIds.get(i) + "");

			}
		}
		if (reInvoiceMemberIds != null && reInvoiceMemberIds.size() != 0) {
			for (int i = 0; i < reInvoiceMemberIds.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("syncstatus", 1);
				// Member links match on remembersid and tag links below on retagsid, not on names
				// built like the other id columns.
				DataSupport.updateAll(ReInvoiceMemberEntity.class, values,
						"remembersid = ?", reInvoiceMemberIds.get(i) + "");

			}
		}
		if (reInvoiceTagIds != null && reInvoiceTagIds.size() != 0) {
			for (int i = 0; i < reInvoiceTagIds.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("syncstatus", 1);
				DataSupport.updateAll(ReInvoiceTagEntity.class, values,
						"retagsid = ?", reInvoiceTagIds.get(i) + "");

			}
		}
		// Runs only after all six tables are updated, on this pool thread.
		manager.finishSync(callback);
	}

	final SyncManager manager;
	final SyncCallback callback;
	final List accountBookIds;
	final List invoiceIds;
	final List invoiceMemberIds;
	final List invoiceTagIds;
	final List reInvoiceMemberIds;
	final List reInvoiceTagIds;
}
