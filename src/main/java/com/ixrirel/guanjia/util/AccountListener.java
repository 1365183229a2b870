package com.ixrirel.guanjia.util;

import com.ixrirel.guanjia.entity.AccountEntity;

/**
 * 账户操作的监听器
 */
public interface AccountListener {
	/**
	 * 账户内容为空
	 */
	void onEmpty();
	/**
	 * 账户被选中
	 * @param account 选中的账户
	 */
	void onAccountSelected(AccountEntity account);

	
}
