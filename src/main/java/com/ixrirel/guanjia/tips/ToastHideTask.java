/*
 * Cancels ToastHelper's shared toast when the handler runs this task.
 */
package com.ixrirel.guanjia.tips;

/**
 * 自定义Toast Task.
 */
final class ToastHideTask implements Runnable {

	@Override
	public void run() {
		ToastHelper.toast.cancel();
	}
}
