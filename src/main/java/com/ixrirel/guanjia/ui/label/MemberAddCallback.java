/*
 * Adds a member with the entered name unless an active member (status 1) already has it, ignoring
 * case. On a successful save it reloads the activity's list and shows a success toast, and a
 * duplicate name only shows a hint toast. Empty text does nothing.
 */
package com.ixrirel.guanjia.ui.label;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.Callbacks;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

class MemberAddCallback implements Callbacks.TextResultListener {
    final MemberManageActivity activity;

    MemberAddCallback(MemberManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String text) {
        if (!StringUtils.isEmpty(text)) {
            boolean flag = true;
            // The duplicate check reads active rows only, so a member marked status 2 does not
            // block a name.
            List<InvoiceMemberEntity> members = DataSupport.where("status = ?", "1").find(InvoiceMemberEntity.class);
            for (InvoiceMemberEntity invoiceMemberEntity : members) {
                if (invoiceMemberEntity.getMemberName().equalsIgnoreCase(text)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                // The new row starts active with sync status 0, a fresh microtime and a use count
                // of zero.
                InvoiceMemberEntity addentity = new InvoiceMemberEntity();
                addentity.reset();
                addentity.setSyncStatus(0);
                addentity.setMicroTime(DateUtil.getMicroTime());
                addentity.setUpdateTime(DateUtil.getCurrentTime());
                addentity.setStatus(1);
                addentity.setUseCount(0);
                addentity.setMemberName(text);
                if (addentity.save()) {
                    // After the save, a second update copies the generated row id into the invoice
                    // member id field, which is only known once the insert has run.
                    InvoiceMemberEntity updateentity = new InvoiceMemberEntity();
                    updateentity.setInvoiceMemberID(addentity.getId());
                    updateentity.update(addentity.getId());
                    // The reload and toast happen only when the save succeeds; a failed save gives
                    // no feedback.
                    activity.loadMembers();
                    ToastUtil.showToastResource(R.string.member_add_success);
                }
            } else {
                ToastUtil.showToastResource(R.string.label_text_hint_member);
            }
        }
    }
}
