/*
 * Handles the Done key on a member row's name field. It rejects renaming the member whose
 * microtime is "1", a name already in the adapter's list, and empty input, restoring the stored
 * name in each case. An accepted name is written to every row with the member's microtime and to
 * the adapter's in-memory entity, and then the field loses focus. The keyboard is hidden after a
 * save or empty input, but the two rejection paths return before that.
 */
package com.ixrirel.guanjia.ui.label;

import android.content.ContentValues;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import org.litepal.crud.DataSupport;

class MemberEditListener implements TextView.OnEditorActionListener {
    final MemberListAdapter adapter;
    final MemberListAdapter.ViewHolder holder;
    /**
     * The position is fixed when the row is bound and indexes adapter.members when Done is
     * pressed.
     */
    final int position;
    final String memberName;

    MemberEditListener(MemberListAdapter adapter, MemberListAdapter.ViewHolder viewHolder, int position, String member) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.position = position;
        this.memberName = member;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (holder.titleView.getText().length() != 0) {
                // The member with microtime "1" cannot be renamed; its name is put back with the
                // cursor at the end.
                if (adapter.members.get(position).getMicroTime().equals("1")) {
                    ToastUtil.showToastResource(R.string.label_text_member_modify);
                    holder.titleView.setText(adapter.members.get(position).getMemberName());
                    holder.titleView.setSelection(adapter.members.get(position).getMemberName().length());
                    return false;
                }
                // The check is case sensitive and covers this row's own entity too, so submitting
                // the unchanged name is reported as a duplicate.
                for (InvoiceMemberEntity member : adapter.members) {
                    if (member.getMemberName().equals(holder.titleView.getText().toString())) {
                        ToastUtil.showToastResource(R.string.label_text_hint_member);
                        holder.titleView.setText(adapter.members.get(position).getMemberName());
                        holder.titleView.setSelection(adapter.members.get(position).getMemberName().length());
                        return false;
                    }
                }
                ContentValues values = new ContentValues();
                values.put("membername", holder.titleView.getText().toString());
                values.put("syncstatus", 0);
                values.put("updatetime", DateUtil.getCurrentTime());
                DataSupport.updateAll(InvoiceMemberEntity.class, values,
                        "microtime = ?", adapter.members.get(position).getMicroTime());
                // Updating the in-memory entity lets later checks and rebinds see the new name
                // without a reload.
                adapter.members.get(position).setMemberName(holder.titleView.getText().toString());
                ToastUtil.showToastResource(R.string.member_edit_success);
                holder.titleView.clearFocus();
            } else {
                // Empty input is not saved; the stored name is restored.
                holder.titleView.setText(adapter.members.get(position).getMemberName());
                ToastUtil.showToastResource(R.string.label_member_null);

            }

            StringUtils.hideKeyboard(adapter.context, holder.titleView);
        }
        // False is returned on every path, so the framework still runs its default handling of the
        // action.
        return false;
    }
}
