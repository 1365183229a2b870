/*
 * Loads the account lists on a background thread. allAccounts comes from LitePal ordered by
 * captitalchar, and usedAccounts is built by hand from a raw query for rows whose usecount is
 * above zero. Accounts that also appear among the used ones with status 1 are then removed from
 * allAccounts, so an enabled used account appears only in the used list, and the result is posted
 * to the fragment's handler.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.database.Cursor;

import com.ixrirel.guanjia.entity.AccountEntity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

class AccountLoadThread extends Thread {

	final AccountListFragment owner;

	AccountLoadThread(AccountListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.allAccounts = DataSupport.order("captitalchar").find(
				AccountEntity.class);

		Cursor usedCursor = null;
		usedCursor = DataSupport.findBySQL("select * from accountentity where usecount > 0 order by captitalchar");
		// With no rows, a fresh empty list replaces usedAccounts; otherwise rows are appended to
		// the list that loadAccounts created.
		if (usedCursor == null || usedCursor.getCount() == 0) {
			owner.usedAccounts = new ArrayList<AccountEntity>();
		} else {
			// Each column is looked up by name, so this mapping depends on the lowercase column
			// names of the accountentity table.
			while (usedCursor.moveToNext()) {
				AccountEntity account = new AccountEntity();
				account.setAccountBookId(usedCursor.getInt(usedCursor
						.getColumnIndex("accountbookid")));
				account.setId(usedCursor.getLong(usedCursor
						.getColumnIndex("id")));
				account.setBalance(usedCursor.getString(usedCursor
						.getColumnIndex("balance")));
				account.setBookName(usedCursor.getString(usedCursor
						.getColumnIndex("bookname")));
				account.setCaptitalChar(usedCursor.getString(usedCursor
						.getColumnIndex("captitalchar")));
				account.setStatus(usedCursor.getInt(usedCursor
						.getColumnIndex("status")));
				account.setSyncStatus(usedCursor.getInt(usedCursor
						.getColumnIndex("syncstatus")));
				account.setUseCount(usedCursor.getInt(usedCursor
						.getColumnIndex("usecount")));
				account.setUpdateTime(usedCursor.getInt(usedCursor
						.getColumnIndex("updatetime")));
				owner.usedAccounts.add(account);
			}
		}
		if (null != usedCursor) {
			usedCursor.close();
		}
		
		List<AccountEntity> toRemove = new ArrayList<AccountEntity>();
		for (int i = 0; i < owner.allAccounts.size(); i++) {
			for (int j = 0; j < owner.usedAccounts.size(); j++) {
				// Accounts are matched by accountBookId. toRemove holds the same objects taken from
				// allAccounts, so removeAll drops exactly those, and a duplicate entry in toRemove is
				// harmless.
				if (owner.allAccounts.get(i).getAccountBookId() == owner.usedAccounts.get(j).getAccountBookId()
						&& owner.usedAccounts.get(j).getStatus() == 1) {
					toRemove.add(owner.allAccounts.get(i));
				}
			}
		}
		// Example: all holds book ids 1, 2 and 3, and used holds 2 with status 1 and 3 with status
		// 2; only the object with id 2 is dropped, leaving 1 and 3.
		owner.allAccounts.removeAll(toRemove);
		owner.handler.post(new AccountLoadedRunnable(this));
	}

}
