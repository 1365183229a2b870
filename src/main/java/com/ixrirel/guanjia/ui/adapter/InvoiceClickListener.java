/*
 * Forwards a click on an AA row to the activity's showDetailPopup, passing the row position and
 * the entry's AA type taken from the entry captured when the row was bound.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

import com.ixrirel.guanjia.entity.InvoiceEntity;

class InvoiceClickListener implements View.OnClickListener {
	final InvoiceAdapter adapter;
	final int position;
	final InvoiceEntity entity;

	InvoiceClickListener(InvoiceAdapter adapter, int position,
			InvoiceEntity entity) {
		this.adapter = adapter;
		this.position = position;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.showDetailPopup(position, entity.getAAType());
	}
}
