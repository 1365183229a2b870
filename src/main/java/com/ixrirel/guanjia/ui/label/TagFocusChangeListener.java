/*
 * Shows a tag row's clear icon when its field gains focus while holding text, and hides the icon
 * whenever focus leaves. ItemTextWatcher also sets the icon on every text change.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.View;

class TagFocusChangeListener implements View.OnFocusChangeListener {


    final LabelTagAdapter adapter;
    final LabelTagAdapter.ViewHolder holder;


    TagFocusChangeListener(LabelTagAdapter adapter, LabelTagAdapter.ViewHolder holder) {
        this.adapter=adapter;
        this.holder=holder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (holder.titleEdit.getText().length() > 0)
                holder.clearIcon.setVisibility(View.VISIBLE);
        } else {
            holder.clearIcon.setVisibility(View.GONE);
        }
    }
}
