/*
 * Confirm-button handler that passes the text fixed at construction to InputCallback.onConfirm.
 * The call is skipped when no callback was given.
 */
package com.ixrirel.guanjia.util;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	final InputCallback callback;
	final String text;
	
	PositiveClickListener(InputCallback callback,String text){
		this.callback = callback;
		this.text = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if (callback != null){
		 callback.onConfirm(text);
		}
	}

}
