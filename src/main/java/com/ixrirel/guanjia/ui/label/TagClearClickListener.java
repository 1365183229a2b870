/*
 * Click handler for the clear icon in a LabelTagAdapter row: it empties the title field of the
 * ViewHolder it was built with.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.View;

class TagClearClickListener implements View.OnClickListener {

    final LabelTagAdapter adapter;
    final LabelTagAdapter.ViewHolder holder;

    TagClearClickListener(LabelTagAdapter adapter, LabelTagAdapter.ViewHolder holder) {
        this.adapter=adapter;
        this.holder=holder;
    }

    @Override
    public void onClick(View v) {
        // The row's text watcher then hides the clear icon.
        holder.titleEdit.setText("");
    }
}
