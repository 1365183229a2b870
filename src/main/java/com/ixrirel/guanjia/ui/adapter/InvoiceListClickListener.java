/*
 * Handles taps on the check icon of a RelevanceInvoiceListAdapter row. It swaps the icon and tells
 * the adapter's activity, through updateSelectedInvoice, 1 to select or -1 to deselect the
 * invoice.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;

/**
 * 单据点击事件
 * 
 */
class InvoiceListClickListener implements View.OnClickListener {
    final RelevanceInvoiceListAdapter owner;
    final InvoiceEntity entity;
    final RelevanceInvoiceListAdapter.InvoiceListHolder holder;

    InvoiceListClickListener(RelevanceInvoiceListAdapter owner,
            InvoiceEntity entity, RelevanceInvoiceListAdapter.InvoiceListHolder holder) {
        this.owner = owner;
        this.entity = entity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The branch follows entity.isChecked(), which this listener reads but does not change;
        // only the icon is updated here.
        if (entity.isChecked()) {
            // 选中状态--->未选中
            holder.checkIcon.setImageDrawable(owner.context
                    .getResources().getDrawable(
                            R.drawable.icon_relevance_unselect));
            // The whole entity is passed along with the -1 or 1, rather than a row position.
            owner.activity.updateSelectedInvoice(-1, entity);
        } else {
            // 未选中转态--->选中
            holder.checkIcon.setImageDrawable(owner.context
                    .getResources().getDrawable(
                            R.drawable.icon_relevance_selected));
            owner.activity.updateSelectedInvoice(1, entity);
        }

    }
}
