/*
 * Handles a click on the check icon of a JieDaiRelevanceAdapter row. It reads the invoice's
 * checked flag, shows the opposite icon and calls the activity's toggleInvoice, passing -1 to
 * deselect or 1 to select.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;

class JieDaiCheckListener implements View.OnClickListener {
	final JieDaiRelevanceAdapter adapter;
	final InvoiceEntity entity;
	final JieDaiRelevanceAdapter.ViewHolder holder;

	JieDaiCheckListener(JieDaiRelevanceAdapter adapter, InvoiceEntity entity,
			JieDaiRelevanceAdapter.ViewHolder viewHolder) {
		this.adapter = adapter;
		this.entity = entity;
		this.holder = viewHolder;
	}

	@Override
	public void onClick(View view) {
		// The flag is only read here and never written, so which branch the next click takes
		// depends on the entity state that toggleInvoice leaves behind.
		if (entity.isChecked()) {
			holder.ivCheck.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.icon_relevance_unselect));
			adapter.activity.toggleInvoice(-1, entity);
		} else {
			holder.ivCheck.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.icon_relevance_selected));
			adapter.activity.toggleInvoice(1, entity);
		}
	}
}
