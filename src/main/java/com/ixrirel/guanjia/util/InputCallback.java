package com.ixrirel.guanjia.util;

public interface InputCallback {
	/**
	 * 确认
	 * @param result 提交的数据
	 */
	void onConfirm(String result);
	/**
	 * 取消
	 */
	void onCancel();
}
