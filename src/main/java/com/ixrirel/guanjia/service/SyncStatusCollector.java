/*
 * Runnable that SyncManager.collectLocalChanges puts on the thread pool. For each of six kinds of
 * change in the server's SyncEntity, it calls the matching InvoiceSync merge method and puts the
 * returned infoids into a SyncStatusData. It also appends each result's microtime, or the account
 * book id for accounts, to the matching list on the manager. It then sends the data through
 * startSyncWithData, using the manager's context as the callback.
 */
package com.ixrirel.guanjia.service;

import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusData;
import com.ixrirel.guanjia.entity.updateentity.AccountUpdateEntity;
import com.ixrirel.guanjia.entity.updateentity.UpdateCommitEntity;

import java.util.ArrayList;
import java.util.List;

class SyncStatusCollector implements Runnable {

	SyncStatusCollector(final SyncManager manager,
			final SyncEntity sync) {
		this.manager = manager;
		this.entity = sync;
	}

	public void run() {

		// entity.getData() and entity.getExtra() must be non-null; merge results are read with
		// size(), so they must be non-null as well.
		SyncStatusData data = new SyncStatusData();
		List<UpdateCommitEntity> invoiceCommitEntities = InvoiceSync
				.mergeInvoices(entity.getData().getInvoice());
		List<Integer> invoiceInts = new ArrayList<Integer>();
		for (int i = 0; i < invoiceCommitEntities.size(); i++) {

			invoiceInts.add(invoiceCommitEntities.get(i).getInfoid());
			// Each result adds one infoid here and one microtime to manager.invoiceMicrotimes, in
			// the same order.
			manager.invoiceMicrotimes.add(invoiceCommitEntities.get(i).getMicrotime());
		}
		data.setInvoice(invoiceInts);

		List<AccountUpdateEntity> accountCommitEntity = InvoiceSync
				.mergeAccounts(entity.getData()
						.getAccount_book());
		List<Integer> accountInts = new ArrayList<Integer>();
		for (int i = 0; i < accountCommitEntity.size(); i++) {
			accountInts.add(accountCommitEntity.get(i).getInfoId());
			// Accounts differ: the manager keeps the integer account book id, not a microtime.
			manager.accountBookIds.add(accountCommitEntity.get(i).getAcccountbookid());
		}
		data.setAccount_book(accountInts);

		List<UpdateCommitEntity> invoiceMember = InvoiceSync
				.mergeInvoiceMembers(entity.getData().getInvoice_members());
		List<Integer> invoiceMemList = new ArrayList<Integer>();
		for (int i = 0; i < invoiceMember.size(); i++) {

			invoiceMemList.add(invoiceMember.get(i).getInfoid());
			manager.invoiceMemberMicrotimes.add(invoiceMember.get(i).getMicrotime());

		}
		data.setInvoice_members(invoiceMemList);

		List<UpdateCommitEntity> invoiceTagCommits = InvoiceSync
				.mergeInvoiceTags(entity.getData().getInvoice_tags());
		List<Integer> invoiceTagList = new ArrayList<Integer>();
		for (int i = 0; i < invoiceTagCommits.size(); i++) {
			invoiceTagList.add(invoiceTagCommits.get(i)
					.getInfoid());
			manager.invoiceTagMicrotimes.add(invoiceTagCommits.get(i).getMicrotime());
		}
		data.setInvoice_tags(invoiceTagList);

		List<UpdateCommitEntity> updateCommitEntities = InvoiceSync.mergeReInvoiceMembers(entity
				.getData().getRe_invoice_members());
		List<Integer> reInvoiceMemList = new ArrayList<Integer>();
		for (int i = 0; i < updateCommitEntities.size(); i++) {
			reInvoiceMemList.add(updateCommitEntities.get(i)
					.getInfoid());
			manager.reInvoiceMemberMicrotimes.add(updateCommitEntities.get(i).getMicrotime());
		}
		data.setRe_invoice_members(reInvoiceMemList);

		List<UpdateCommitEntity> reTagCommits = InvoiceSync.mergeReInvoiceTags(entity
				.getData().getRe_invoice_tags());
		List<Integer> reTagList = new ArrayList<Integer>();
		for (int i = 0; i < reTagCommits.size(); i++) {
			reTagList.add(reTagCommits.get(i).getInfoid());
			manager.reInvoiceTagMicrotimes.add(reTagCommits.get(i).getMicrotime());
		}
		data.setRe_invoice_tags(reTagList);

		// isContinue is true only when the extra's value is exactly 1.
		boolean isContinue = 1 == entity
				.getExtra().getIsContinue();
		// 上下文本身实现了同步回调
		manager.startSyncWithData(isContinue,
				(SyncCallback) manager.context, data);

	}

	final SyncManager manager;
	final SyncEntity entity;
}
