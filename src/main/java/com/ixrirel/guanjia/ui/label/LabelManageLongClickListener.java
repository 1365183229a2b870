/*
 * On a long press in the tag management list, counts the active (status 1) invoice links for that
 * tag. The count and the tag name fill the label_hint text, and a confirm dialog opens that hands
 * the tag's micro time to the activity's callback.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.util.DialogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

class LabelManageLongClickListener implements AdapterView.OnItemLongClickListener {

    final LabelManageActivity activity;

    LabelManageLongClickListener(LabelManageActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only links with status 1 are counted, so links already marked deleted do not add to the
        // number shown.
        List<ReInvoiceTagEntity> reTags = DataSupport
                .where("status = ? and tagmicrotime = ?", "1",activity.tags.get(position).getMicroTime())
                .find(ReInvoiceTagEntity.class);
        String hint=activity.getResources().getString(R.string.label_hint);
        // The tag name is passed first and the link count second, so label_hint's placeholders
        // must take them in that order.
        hint=String.format(hint, activity.tags.get(position).getTagName(), reTags.size());

        DialogUtils.showConfirmDialog(
                activity.context,
                activity.context.getResources().getString(R.string.warm_hint),
                hint,
                R.string.ok,
                R.string.cancel,
                activity.tags.get(position).getMicroTime(),
                activity.callback);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
