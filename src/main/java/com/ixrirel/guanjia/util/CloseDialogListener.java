/*
 * Button handler that calls DialogUtils.setDialogShowing with false, the value that lets the input
 * dialog close.
 */
package com.ixrirel.guanjia.util;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtils.setDialogShowing(dialog, false);
	}

}
