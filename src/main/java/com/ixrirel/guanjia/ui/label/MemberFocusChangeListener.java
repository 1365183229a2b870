/*
 * Shows the clear icon when a row's name field gains focus while holding text, and hides it when
 * focus leaves. The text watcher also toggles the icon as the text changes.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.View;

class MemberFocusChangeListener implements View.OnFocusChangeListener {
    final MemberListAdapter adapter;
    final MemberListAdapter.ViewHolder holder;

    MemberFocusChangeListener(MemberListAdapter adapter, MemberListAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (holder.titleView.getText().length() > 0) {
                holder.clearView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.clearView.setVisibility(View.GONE);
        }
    }
}
