/*
 * Soft-deletes the member whose microtime is given, marking the member and all its invoice links
 * with status 2 and sync status 0. For each link that was still active, it counts the invoice's
 * remaining active links. Below two, it resets the invoice's sub type and AA type to 0 and also
 * deletes the one link left. For an invoice with an even split, every account in its account book
 * is shifted by the change in per-member share. The member list is reloaded at the end.
 */
package com.ixrirel.guanjia.ui.label;

import android.content.ContentValues;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.InputCallback;

import java.util.List;

import org.litepal.crud.DataSupport;

class MemberDeleteCallback implements InputCallback {
    final MemberManageActivity activity;

    MemberDeleteCallback(MemberManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String microtime) {
        // Status 2 is the deleted state, and every lookup in this file matches status 1 only.
        ContentValues values = new ContentValues();
        values.put("status", 2);
        values.put("syncstatus", 0);
        values.put("updatetime", DateUtil.getCurrentTime());
        DataSupport.updateAll(InvoiceMemberEntity.class, values,
                "microtime = ?", microtime);

        // Only the links still active are rebalanced; they are read before being marked 2.
        List<ReInvoiceMemberEntity> rm = DataSupport.where("membersmicrotime = ? and status = ?", microtime, "1").find(ReInvoiceMemberEntity.class);
        ContentValues linkValues = new ContentValues();
        linkValues.put("status", 2);
        linkValues.put("syncstatus", 0);
        linkValues.put("updatetime", DateUtil.getCurrentTime());
        DataSupport.updateAll(ReInvoiceMemberEntity.class, linkValues, "membersmicrotime = ?", microtime);
        //更新关联发票、关联账户
        for (int i = 0; i < rm.size(); i++) {
            ReInvoiceMemberEntity entity = new ReInvoiceMemberEntity();
            // This link was already flagged by the bulk update above; the loaded entity is saved
            // again with the same values.
            entity = rm.get(i);
            entity.setStatus(2);
            entity.setSyncStatus(0);
            entity.setUpdateTime(DateUtil.getCurrentTime());
            entity.update(rm.get(i).getId());
            // These are the active links left on the same invoice. Because the bulk update ran
            // first, the deleted member's own link is not among them.
            List<ReInvoiceMemberEntity> rmList = DataSupport.where("invoicemicrotime = ? and status = ?", rm.get(i).getInvoiceMicrotime(), "1").find(ReInvoiceMemberEntity.class);
            // The invoice is read before the reset below, so the later AA type check still sees
            // the type it had before the delete.
            List<InvoiceEntity> invoiceEntities = DataSupport.where("microtime = ? and status = ?", rm.get(i).getInvoiceMicrotime(), "1").find(InvoiceEntity.class);
            if (rmList.size() < 2) {
                //关联成员不足两个时 重置发票类型并删掉剩余关联关系
                for (int ii = 0; ii < invoiceEntities.size(); ii++) {
                    InvoiceEntity invoice = new InvoiceEntity();
                    invoice.setSyncStatus(0);
                    invoice.setSubType(0);
                    invoice.setAAType(0);
                    invoice.setUpdateTime(DateUtil.getCurrentTime());
                    invoice.update(invoiceEntities.get(ii).getId());

                    // With exactly one member left, its link is deleted too, leaving the invoice
                    // with no active links. This runs once for each matching invoice row.
                    if (rmList.size() > 0) {
                        ReInvoiceMemberEntity lastLink = new ReInvoiceMemberEntity();
                        lastLink = rmList.get(0);
                        lastLink.setStatus(2);
                        lastLink.setSyncStatus(0);
                        lastLink.setUpdateTime(DateUtil.getCurrentTime());
                        lastLink.update(rmList.get(0).getId());
                    }
                }

            }
            // Only an even split (AA type 2) booked a share; types 1 and 3 booked the whole amount or
            // nothing, which a member's leaving does not change.
            if (invoiceEntities.size() > 0 && invoiceEntities.get(0).getAAType() == 2) {
                // Per-member share before and after the delete, e.g. amount 90 with 2 members
                // left: a = 45, b = 30, c = 15; with none left the entry counts whole (c = 0).
                double a = invoiceEntities.get(0).getAmount() / Math.max(rmList.size(), 1);
                double b = invoiceEntities.get(0).getAmount() / (rmList.size() + 1);
                double c = a - b;
                // Every account of the invoice's account book gets the same difference c.
                List<AccountEntity> ac = DataSupport.where("accountbookid = ?", invoiceEntities.get(0).getAccountBookId() + "").find(AccountEntity.class);
                for (int ii = 0; ii < ac.size(); ii++) {
                    AccountEntity account = new AccountEntity();
                    // For main type 1 the sign of c is flipped once, while handling the first
                    // account, and it stays flipped for the rest of the accounts.
                    if (ii == 0 && invoiceEntities.get(0).getMainType() == 1) {
                        c = -c;
                    }
                    // The balance is stored as text and is parsed, adjusted and written back as a
                    // double's string. For example, "100.0" with c = 15 becomes "115.0", or "85.0"
                    // when main type 1 has flipped c to -15.
                    double balance = Double.parseDouble(ac.get(ii).getBalance());
                    balance = balance + c;
                    account.setBalance(balance + "");
                    account.setSyncStatus(0);
                    account.setUpdateTime(DateUtil.getCurrentTime());
                    account.update(ac.get(ii).getId());
                }

            }
        }
        // 刷新成员列表
        activity.loadMembers();
    }

    /**
     * Cancelling leaves all data untouched.
     */
    @Override
    public void onCancel() {

    }
}
