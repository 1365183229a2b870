/*
 * Handles a click on the check icon of a ReimbursementSelectedAdapter row. It flips the invoice's
 * checked flag, shows the matching icon and calls the ReimbursementActivity's updateSelection. The
 * call passes 1 for select or -1 for deselect, plus the position captured at bind time, the
 * microTime and the amount.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;

class ReimbursementCheckListener implements View.OnClickListener {
	final ReimbursementSelectedAdapter adapter;
	final InvoiceEntity entity;
	final ReimbursementSelectedAdapter.ViewHolder holder;
	final int position;

	ReimbursementCheckListener(ReimbursementSelectedAdapter adapter,
			InvoiceEntity entity, ReimbursementSelectedAdapter.ViewHolder viewHolder, int position) {
		this.adapter = adapter;
		this.entity = entity;
		this.holder = viewHolder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (entity.isChecked()) {
			// Changed here so that the entity and any later rebind of this row agree with the icon
			// just set.
			entity.setChecked(false);
			holder.ivCheck.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.icon_relevance_unselect));
			adapter.activity.updateSelection(-1, position,
					entity.getMicroTime(), entity.getAmount());
		} else {
			entity.setChecked(true);
			holder.ivCheck.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.icon_relevance_selected));
			adapter.activity.updateSelection(1, position,
					entity.getMicroTime(), entity.getAmount());
		}
	}
}
