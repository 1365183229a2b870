/*
 * On confirm, resets every book in the activity's selectedBookIds. For each book, its invoices are
 * marked status 2 and syncstatus 0, and the book gets usecount 0, balance 0, status 1 and
 * syncstatus 0, all stamped with the current time. Afterwards the activity reports
 * RESULT_ACCOUNT_DATA_CHANGED, sends its delete notice and finishes.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.ContentValues;

import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.InputCallback;

import org.litepal.crud.DataSupport;

class DeleteAccountDataCallback implements InputCallback {
	final DeleteAccountDataAcitivity activity;
    DeleteAccountDataCallback(DeleteAccountDataAcitivity activity) {
        this.activity = activity;
    }

	@Override
	public void onConfirm(String content) {
		
        // Applies the same reset as clearing one book to every selected book.
        for (int i = 0; i < activity.selectedBookIds.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("updatetime", DateUtil.getCurrentTime());
            values.put("status", 2);
            values.put("syncstatus", 0);
            DataSupport.updateAll(InvoiceEntity.class, values, "accountbookid = ?",activity. selectedBookIds.get(i)+"");
            ContentValues bvalues = new ContentValues();
            bvalues.put("usecount", 0);
            bvalues.put("syncstatus", 0);
            bvalues.put("updatetime", DateUtil.getCurrentTime());
            bvalues.put("balance", 0);
            bvalues.put("status", 1);

            // intValue unboxes the stored id, which DataSupport.update takes as the row id to
            // change.
            DataSupport.update(AccountEntity.class, bvalues, activity.selectedBookIds.get(i).intValue());
        }
        // These closing steps also run when the selection is empty and the loop does nothing.
        activity.setResult(IxriRelApplication.RESULT_ACCOUNT_DATA_CHANGED);
        activity.sendDeleteNotice();
        activity.finish();

	}

	@Override
	public void onCancel() {
	}
	
}
