/*
 * Groups the six lists of a sync batch: account books, records, members, tags, and the two link
 * tables between records and members and between records and tags. Each list starts null and
 * changes only through its setter, so a batch with no rows of one kind may hold null rather than
 * an empty list.
 */
package com.ixrirel.guanjia.entity;

import java.util.List;

/**
 * @Title: SyncData.java
 * @Package com.ixrirel.guanjia.entity
 * @Description: 同步获取到的数据集
 */
public class SyncData {
    private List<AccountEntity> account_book;
    private List<InvoiceEntity> invoice;
    private List<InvoiceMemberEntity> invoice_members;
    private List<InvoiceTagEntity> invoice_tags;
    /**
     * The link lists carry microtime strings, not object references, so matching them to members,
     * tags and records is left to the caller.
     */
    private List<ReInvoiceMemberEntity> re_invoice_members;
    private List<ReInvoiceTagEntity> re_invoice_tags;

    public List<AccountEntity> getAccount_book() {
        return account_book;
    }

    public void setAccount_book(List<AccountEntity> account_book) {
        this.account_book = account_book;
    }

    public List<InvoiceEntity> getInvoice() {
        return invoice;
    }

    public void setInvoice(List<InvoiceEntity> invoice) {
        this.invoice = invoice;
    }

    public List<InvoiceMemberEntity> getInvoice_members() {
        return invoice_members;
    }

    public void setInvoice_members(List<InvoiceMemberEntity> invoice_members) {
        this.invoice_members = invoice_members;
    }

    public List<InvoiceTagEntity> getInvoice_tags() {
        return invoice_tags;
    }

    public void setInvoice_tags(List<InvoiceTagEntity> invoice_tags) {
        this.invoice_tags = invoice_tags;
    }

    public List<ReInvoiceMemberEntity> getRe_invoice_members() {
        return re_invoice_members;
    }

    public void setRe_invoice_members(List<ReInvoiceMemberEntity> re_invoice_members) {
        this.re_invoice_members = re_invoice_members;
    }

    public List<ReInvoiceTagEntity> getRe_invoice_tags() {
        return re_invoice_tags;
    }

    public void setRe_invoice_tags(List<ReInvoiceTagEntity> re_invoice_tags) {
        this.re_invoice_tags = re_invoice_tags;
    }

}
