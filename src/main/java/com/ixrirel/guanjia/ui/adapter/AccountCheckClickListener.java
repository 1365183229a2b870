/*
 * Toggles one account's checked flag when the relevance icon in a SearchAccountAdapter row is
 * tapped. It flips the entity flag, swaps the icon drawable on the row's holder, then reports the
 * account book id, the row position and 1 or -1 to the adapter's SearchAccountActivity through
 * onAccountChecked.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.AccountEntity;

class AccountCheckClickListener implements View.OnClickListener {
    final SearchAccountAdapter owner;
    final AccountEntity entity;
    final SearchAccountAdapter.SearchAccountViewHolder holder;
    final int position;

    AccountCheckClickListener(SearchAccountAdapter owner,
            AccountEntity entity, SearchAccountAdapter.SearchAccountViewHolder holder, int position) {
        this.owner = owner;
        this.entity = entity;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The entity flag changes before the icon and the callback, so the activity sees the new
        // state, and a later rebind of this row draws the same icon.
        if (entity.isChecked()) {
            // 选中状态
            entity.setChecked(false);
            holder.relevanceIcon.setImageDrawable(owner.context
                    .getResources().getDrawable(
                            R.drawable.icon_relevance_unselect));
            // -1 marks an uncheck and 1 a check. The position is the one captured when the row was
            // last bound.
            owner.activity.onAccountChecked(entity.getAccountBookId(), position, -1);
        } else {
            // 未选中状态
            entity.setChecked(true);
            holder.relevanceIcon.setImageDrawable(owner.context
                    .getResources().getDrawable(
                            R.drawable.icon_relevance_selected));
            owner.activity.onAccountChecked(entity.getAccountBookId(), position, 1);
        }
    }
}
