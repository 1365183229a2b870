/*
 * Keeps a row's name field at no more than 10 characters and without a trailing comma, with a
 * toast for each correction. It hides the clear icon when the field is empty and shows it
 * otherwise.
 */
package com.ixrirel.guanjia.ui.label;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.StringUtils;

class MemberTextWatcher implements TextWatcher {
    final MemberListAdapter adapter;
    final MemberListAdapter.ViewHolder holder;

    MemberTextWatcher(MemberListAdapter adapter, MemberListAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            holder.clearView.setVisibility(View.GONE);
        } else {
            holder.clearView.setVisibility(View.VISIBLE);
            // Only the last character is dropped, so typing an 11th letter leaves 10 with the
            // cursor at the end. The setText call re-enters this watcher with the shortened text.
            if (s.length() > 10) {
                holder.titleView.setText(StringUtils.removeLastChar(s.toString()));
                holder.titleView.setSelection(10);
                ToastUtil.showToastResource(R.string.label_text_hint_toolong_member);
            }
            // A trailing comma is stripped the same way, and the cursor moves to the end of what
            // is left.
            if (s.length() > 0 && ",".equals(s.toString().substring(s.length() - 1))) {
                holder.titleView.setText(StringUtils.removeLastChar(s.toString()));
                holder.titleView.setSelection(holder.titleView.getEditableText().toString().length());
                ToastUtil.showToastResource(R.string.label_text_hint_nocomma_member);
            }
        }
    }
}
