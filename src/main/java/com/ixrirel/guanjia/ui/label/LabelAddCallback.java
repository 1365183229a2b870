/*
 * Receives a new tag name from a text-input callback. The name is rejected if an active tag
 * (status 1) already has it, ignoring case. Otherwise a new unsynced tag row is saved and
 * LabelManageActivity is asked to reload its list.
 */
package com.ixrirel.guanjia.ui.label;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.Callbacks;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import org.litepal.crud.DataSupport;

// 添加标签回调，负责本地去重与保存
class LabelAddCallback implements Callbacks.TextResultListener {

    final LabelManageActivity activity;

    LabelAddCallback(LabelManageActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onResult(String result) {
        // A null or empty result returns silently, with no toast.
        if (!StringUtils.isEmpty(result)) {
            boolean flag = true;
            for (InvoiceTagEntity tag : DataSupport.where("status = ?", "1")
                    .find(InvoiceTagEntity.class)) {
                // Comparison ignores case, so "Food" is rejected when "food" exists; the inline
                // rename in ItemEditorActionListener compares exactly.
                if (tag.getTagName().equalsIgnoreCase(result)) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                InvoiceTagEntity tag = new InvoiceTagEntity();
                tag.reset();
                tag.setSyncStatus(0);
                tag.setMicroTime(DateUtil.getMicroTime());
                tag.setUpdateTime(DateUtil.getCurrentTime());
                tag.setStatus(1);
                tag.setUseCount(0);
                tag.setTagName(result);
                // Only after a successful save is the generated id written into the row's
                // invoiceTagID, through a second entity updated by that id; then the list reloads
                // and the success toast shows. A failed save gives no feedback.
                if (tag.save()) {
                    InvoiceTagEntity tagNew = new InvoiceTagEntity();
                    tagNew.setInvoiceTagID(tag.getId());
                    tagNew.update(tag.getId());
                    activity.loadTags();
                    ToastUtil.showToastResource(R.string.label_add_success);
                }
            } else {
                ToastUtil.showToastResource(R.string.label_text_hint);
            }

        }
    }
}
