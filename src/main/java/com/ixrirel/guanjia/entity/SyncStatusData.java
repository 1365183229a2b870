package com.ixrirel.guanjia.entity;

import java.util.List;

/**
 * Lists of integer ids, one per synced table. SyncStatusCollector fills them with the infoids of
 * merged local rows to send. SyncStatusApplier reads the same lists from the server reply and sets
 * syncstatus = 1 on the matching rows. Any list may be null; the applier skips null and empty
 * lists.
 */
public class SyncStatusData {
	/**
	 * In a server reply, these ids are matched against the accountbookid column.
	 */
	private List<Integer> account_book;
	private List<Integer> invoice;
	private List<Integer> invoice_members;
	private List<Integer> invoice_tags;
	private List<Integer> re_invoice_members;
	private List<Integer> re_invoice_tags;

	/**
	 * @return the account_book
	 */
	public List<Integer> getAccount_book() {
		return account_book;
	}

	/**
	 * @param account_book
	 *            the account_book to set
	 */
	public void setAccount_book(List<Integer> account_book) {
		this.account_book = account_book;
	}

	/**
	 * @return the invoice
	 */
	public List<Integer> getInvoice() {
		return invoice;
	}

	/**
	 * @param invoice
	 *            the invoice to set
	 */
	public void setInvoice(List<Integer> invoice) {
		this.invoice = invoice;
	}

	/**
	 * @return the invoice_members
	 */
	public List<Integer> getInvoice_members() {
		return invoice_members;
	}

	/**
	 * @param invoice_members
	 *            the invoice_members to set
	 */
	public void setInvoice_members(List<Integer> invoice_members) {
		this.invoice_members = invoice_members;
	}

	/**
	 * @return the invoice_tags
	 */
	public List<Integer> getInvoice_tags() {
		return invoice_tags;
	}

	/**
	 * @param invoice_tags
	 *            the invoice_tags to set
	 */
	public void setInvoice_tags(List<Integer> invoice_tags) {
		this.invoice_tags = invoice_tags;
	}

	/**
	 * @return the re_invoice_members
	 */
	public List<Integer> getRe_invoice_members() {
		return re_invoice_members;
	}

	/**
	 * @param re_invoice_members
	 *            the re_invoice_members to set
	 */
	public void setRe_invoice_members(List<Integer> re_invoice_members) {
		this.re_invoice_members = re_invoice_members;
	}

	/**
	 * @return the re_invoice_tags
	 */
	public List<Integer> getRe_invoice_tags() {
		return re_invoice_tags;
	}

	/**
	 * @param re_invoice_tags
	 *            the re_invoice_tags to set
	 */
	public void setRe_invoice_tags(List<Integer> re_invoice_tags) {
		this.re_invoice_tags = re_invoice_tags;
	}

}
