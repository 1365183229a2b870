/*
 * On a long press in the member management list, either refuses deletion with a toast or opens a
 * confirm dialog. A member whose micro time is the string "1" cannot be deleted. For any other
 * member, the active (status 1) invoice links are counted and shown with its name in the
 * member_hint text. The dialog then passes the member's micro time to the activity's callback.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.DialogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

class MemberLongClickListener implements AdapterView.OnItemLongClickListener {

    final MemberManageActivity activity;

    MemberLongClickListener(MemberManageActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.members.get(position).getMicroTime().equals("1")) {
            ToastUtil.showToastResource(R.string.label_text_member_delete);
        } else {
            // Only links with status 1 are counted, so links already marked deleted are left out
            // of the number shown.
            List<ReInvoiceMemberEntity> reMembers = DataSupport
                    .where("status = ? and membersmicrotime = ?", "1",activity.members.get(position).getMicroTime())
                    .find(ReInvoiceMemberEntity.class);
            String hint=activity.getResources().getString(R.string.member_hint);
            // The name goes first and the count second, the order member_hint's placeholders must
            // follow.
            hint=String.format(hint, activity.members.get(position).getMemberName(), reMembers.size());
            DialogUtils.showConfirmDialog(
                    activity.context,
                    activity.context.getResources().getString(R.string.warm_hint),
                    hint,
                    R.string.continued,
                    R.string.cancel,
                    activity.members.get(position).getMicroTime(),
                    activity.callback);
        }
        // Returning false in both branches reports the long press as not consumed.
        return false;
    }
}
