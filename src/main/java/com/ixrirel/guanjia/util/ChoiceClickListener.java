/*
 * Bridges a single-choice dialog click to DialogUtils.OnItemChosenListener, passing on a fixed
 * index captured at construction together with the tapped position.
 */
package com.ixrirel.guanjia.util;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

	final DialogUtils.OnItemChosenListener listener;
	final int index;
	
	ChoiceClickListener(DialogUtils.OnItemChosenListener listener, int index) {
		this.listener = listener;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.onItemChosen(index, which);
	}

}
