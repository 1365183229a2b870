/*
 * Handles a tap on a row's check icon. It reads the invoice's current checked flag, swaps the icon
 * to the opposite state, and calls the activity's selectInvoice with -1 to deselect or 1 to
 * select. This class only reads isChecked, so which way the next tap goes depends on the flag
 * after selectInvoice returns.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;

class RelevanceCheckListener implements View.OnClickListener {
    final RelevanceAdapter adapter;
    final InvoiceEntity entity;
    final RelevanceAdapter.RelevanceViewHolder holder;

    RelevanceCheckListener(RelevanceAdapter adapter, InvoiceEntity entity, RelevanceAdapter.RelevanceViewHolder holder) {
        this.adapter = adapter;
        this.entity = entity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.entity.isChecked()) {
            this.holder.checkIcon.setImageDrawable(this.adapter.context.getResources().getDrawable(R.drawable.icon_relevance_unselect));
            this.adapter.activity.selectInvoice(-1, this.entity);
        } else {
            this.holder.checkIcon.setImageDrawable(this.adapter.context.getResources().getDrawable(R.drawable.icon_relevance_selected));
            this.adapter.activity.selectInvoice(1, this.entity);
        }
    }
}
