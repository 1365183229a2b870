/*
 * Toggles an invoice's checked flag when its check icon is tapped in a
 * ReimbursementRelevanceAdapter row, updates the icon, and reports the change to the adapter's
 * activity through updateSelectedEntry.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;

/**
 * 选择点击事件
 * 
 */
class RelevanceClickListener implements View.OnClickListener {
    final ReimbursementRelevanceAdapter owner;
    final InvoiceEntity entity;
    final ReimbursementRelevanceAdapter.RelevanceViewHolder holder;
    final int position;

    RelevanceClickListener(ReimbursementRelevanceAdapter owner, InvoiceEntity entity, ReimbursementRelevanceAdapter.RelevanceViewHolder holder,int position) {
        this.owner = owner;
        this.entity = entity;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped before the callback, so the activity already sees the new state, and
        // the adapter's next bind of this row draws the same icon.
        if (entity.isChecked()) {
            // 选中状态
            entity.setChecked(false);
            holder.checkIcon.setImageDrawable(owner.context.getResources().getDrawable(R.drawable.icon_relevance_unselect));
            // The arguments are -1 or 1 for deselect or select, the position captured at bind
            // time, then the invoice's micro time and amount.
            owner.activity.updateSelectedEntry(-1, position,entity.getMicroTime(),entity.getAmount());
        } else {
            // 未选中状态
            entity.setChecked(true);
            holder.checkIcon.setImageDrawable(owner.context.getResources().getDrawable(R.drawable.icon_relevance_selected));
            owner.activity.updateSelectedEntry(1, position,entity.getMicroTime(),entity.getAmount());
        }
    }
}
