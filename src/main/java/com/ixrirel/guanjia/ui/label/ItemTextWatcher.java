/*
 * Enforces length and comma rules on a tag row's edit field and keeps the row's clear icon in step
 * with whether the field has text. LabelTagAdapter attaches one instance per inflated row, and it
 * acts only through the holder it was built with.
 */
package com.ixrirel.guanjia.ui.label;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.StringUtils;

class ItemTextWatcher implements TextWatcher {

    final LabelTagAdapter adapter;
    final LabelTagAdapter.ViewHolder holder;


    ItemTextWatcher(LabelTagAdapter labelTagAdapter, LabelTagAdapter.ViewHolder holder) {
        this.adapter=labelTagAdapter;
        this.holder=holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon follows emptiness. Names over 10 characters lose their last character with the
        // cursor set at 10, and a trailing comma is removed. Each setText here re-enters this
        // watcher.
        if (s.length() == 0) {
            holder.clearIcon.setVisibility(View.GONE);
        } else {
            holder.clearIcon.setVisibility(View.VISIBLE);
            // Example: typing an 11th character gives length 11, so the text is reset to its first
            // 10 characters (this call re-enters the watcher with length 10, which changes
            // nothing), the cursor goes to index 10 at the end, and one too-long toast is shown.
            if (s.length() > 10) {
                holder.titleEdit.setText(StringUtils.removeLastChar(s.toString()));
                holder.titleEdit.setSelection(10);
                ToastUtil.showToastResource(R.string.label_text_hint_toolong);
            }
            // The length check keeps substring off an empty field; a trailing comma is stripped
            // and the cursor moved to the new end, so "ab," becomes "ab" with the cursor at 2.
            if (s.length() > 0
                    && ",".equals(s.toString().substring(s.length() - 1))) {
                holder.titleEdit.setText(StringUtils.removeLastChar(s.toString()));
                holder.titleEdit.setSelection(holder.titleEdit.getEditableText().toString()
                        .length());
                ToastUtil.showToastResource(R.string.label_text_hint_nocomma);
            }
        }
    }
}
