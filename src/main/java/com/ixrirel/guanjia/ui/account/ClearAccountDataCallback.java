/*
 * On confirm, clears the data of the book held by AccountManageActivity. All its invoices get
 * status 2 and syncstatus 0, and the book gets usecount 0, balance 0, status 1 and syncstatus 0,
 * each write stamped with the current updatetime. The activity then gets
 * RESULT_ACCOUNT_DATA_CHANGED, sends its clear notice and finishes.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.ContentValues;

import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.InputCallback;

import org.litepal.crud.DataSupport;

class ClearAccountDataCallback implements InputCallback {
	final AccountManageActivity activity;
    ClearAccountDataCallback(AccountManageActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onConfirm(String content) {
		  // A book whose use count is 0 skips both writes, yet it still reports a change and
		  // closes.
		  if (activity. useCount != 0) {
	            ContentValues values = new ContentValues();
	            values.put("updatetime", DateUtil.getCurrentTime());
	            values.put("status", 2);
	            values.put("syncstatus", 0);
	            DataSupport.updateAll(InvoiceEntity.class, values, "accountbookid = ?", activity. accountId+"");
	            ContentValues bvalues = new ContentValues();
	            bvalues.put("usecount", 0 );
	            bvalues.put("syncstatus", 0);
	            bvalues.put("updatetime", DateUtil.getCurrentTime());
	            bvalues.put("balance", 0);
	            bvalues.put("status", 1);

	            DataSupport.update(AccountEntity.class, bvalues, activity. accountId);
	        }
	        activity.setResult(IxriRelApplication.RESULT_ACCOUNT_DATA_CHANGED);
	        activity.sendClearNotice();
	        activity.finish(); 
	}

	@Override
	public void onCancel() {
	}
	
}
