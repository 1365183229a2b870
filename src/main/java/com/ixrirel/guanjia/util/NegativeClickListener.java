/*
 * Cancel-button handler that calls onCancel on its InputCallback. There is no null check, so a
 * callback must be supplied.
 */
package com.ixrirel.guanjia.util;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	
	final InputCallback callback;
	
	NegativeClickListener(InputCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onCancel();
	}

}
