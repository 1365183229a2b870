/*
 * Empties the row's name field when its clear icon is tapped; the row's text watcher then sees an
 * empty field and hides the icon.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.View;

class MemberClearClickListener implements View.OnClickListener {
    final MemberListAdapter adapter;
    final MemberListAdapter.ViewHolder holder;

    MemberClearClickListener(MemberListAdapter adapter, MemberListAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        holder.titleView.setText("");
    }
}
