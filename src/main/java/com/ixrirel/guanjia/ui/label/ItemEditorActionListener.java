/*
 * Commits an inline rename of one tag row when the keyboard's Done action fires. LabelTagAdapter
 * builds one of these on each bind, with the row's holder and list position. On Done, the typed
 * name is checked for an exact, case-sensitive match among the adapter's tags. A new name is
 * written to the database row matched by micro time and copied into the in-memory entity. A
 * duplicate or empty name puts the stored name back into the field.
 */
package com.ixrirel.guanjia.ui.label;

import android.content.ContentValues;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import org.litepal.crud.DataSupport;

class ItemEditorActionListener implements TextView.OnEditorActionListener {

    final LabelTagAdapter adapter;
    final LabelTagAdapter.ViewHolder holder;
    /**
     * Index into adapter.tags of the row being edited; it is read when Done is pressed, so it must
     * still match the list at that moment.
     */
    final int position;
    final String originalTag;

    ItemEditorActionListener(LabelTagAdapter adapter, LabelTagAdapter.ViewHolder holder, int position, String originalTag) {
        this.adapter=adapter;
        this.holder=holder;
        this.position=position;
        this.originalTag=originalTag;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (holder.titleEdit.getText().length() != 0) {
                // flag stays true only when no tag name equals the text exactly; the loop includes
                // this row's own entry, so pressing Done on an unchanged name takes the duplicate
                // branch and shows label_text_hint.
                boolean flag = true;
                for (InvoiceTagEntity tag : adapter.tags) {
                    if (tag.getTagName().equals(holder.titleEdit.getText().toString())) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    ContentValues cv = new ContentValues();
                    cv.put("tagname", holder.titleEdit.getText().toString());
                    cv.put("syncstatus", 0);//未同步
                    cv.put("updatetime", DateUtil.getCurrentTime());
                    // The update matches on microtime rather than the row id, so every row sharing
                    // that micro time receives the new name.
                    DataSupport.updateAll(InvoiceTagEntity.class, cv, "microtime = ?",
                            adapter.tags.get(position).getMicroTime());
                    // Updating the entity keeps the list in step with the database, so the next
                    // duplicate check and the next bind see the new name without a reload.
                    adapter.tags.get(position).setTagName(holder.titleEdit.getText().toString());
                    ToastUtil.showToastResource(R.string.label_edit_success);
                    holder.titleEdit.clearFocus();
                } else {
                    ToastMessages.showResource(adapter.context, R.string.label_text_hint);
                    holder.titleEdit.setText(adapter.tags.get(position).getTagName());
                    holder.titleEdit.setSelection(adapter.tags.get(position).getTagName()
                            .length());
                    // Returning here skips hideKeyboard, so the keyboard stays up for another
                    // attempt.
                    return false;
                }
            } else {
                // Empty input restores the stored name.
                holder.titleEdit.setText(adapter.tags.get(position).getTagName());
                ToastMessages.showResource(adapter.context, R.string.label_null);
            }
            StringUtils.hideKeyboard(adapter.context, holder.titleEdit);
        }
        // Returning false reports the action as not handled, so the editor's default handling
        // still runs.
        return false;
    }
}
