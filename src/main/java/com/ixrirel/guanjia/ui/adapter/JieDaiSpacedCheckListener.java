/*
 * Handles a click on the check icon of a JieDaiSpacedRelevanceAdapter row. It flips the invoice's
 * checked flag, shows the matching icon and calls the activity's toggleMicroTime. The call passes
 * 1 for select or -1 for deselect, plus the row position captured at bind time and the invoice's
 * microTime and amount.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;

class JieDaiSpacedCheckListener implements View.OnClickListener {
	final JieDaiSpacedRelevanceAdapter adapter;
	final InvoiceEntity entity;
	final JieDaiSpacedRelevanceAdapter.ViewHolder holder;
	final int position;

	JieDaiSpacedCheckListener(JieDaiSpacedRelevanceAdapter adapter,
			InvoiceEntity entity, JieDaiSpacedRelevanceAdapter.ViewHolder viewHolder, int position) {
		this.adapter = adapter;
		this.entity = entity;
		this.holder = viewHolder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (entity.isChecked()) {
			// The flag is written here so that a later getView for this row draws the same icon
			// that was just set.
			entity.setChecked(false);
			holder.ivCheck.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.icon_relevance_unselect));
			adapter.activity.toggleMicroTime(-1, position,
					entity.getMicroTime(), entity.getAmount());
		} else {
			entity.setChecked(true);
			holder.ivCheck.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.icon_relevance_selected));
			adapter.activity.toggleMicroTime(1, position,
					entity.getMicroTime(), entity.getAmount());
		}
	}
}
