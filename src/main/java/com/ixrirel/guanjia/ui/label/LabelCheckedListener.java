/*
 * Handles check changes on one item in LabelActivity's list of tags or members, at a position
 * fixed when the listener is built. Checking styles the box, marks the entity selected and adds a
 * chip through addSelectedLabel. Unchecking restores the normal style, marks the entity unselected
 * and removes the chip whose text matches from checkBoxes, the input layout and the selected tag
 * or member list. A chip chosen through LabelCheckChangeListener is cleared first, whichever way
 * the box changes.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.Gravity;
import android.widget.CompoundButton;

import com.ixrirel.guanjia.R;

// 复选框选中变化监听器，切换选中样式
class LabelCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final LabelActivity activity;
    final int position;

    LabelCheckedListener(LabelActivity activity, int position) {
        this.activity=activity;
        this.position=position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // selectedTagId is set to -1 before setChecked(false), so that chip's own listener finds
        // no match and leaves the chip in place.
        if (activity.selectedBox != null) {
            activity.selectedTagId = -1;
            activity.selectedBox.setChecked(false);
            activity.selectedBox.setBackgroundResource(R.drawable.icon_label_selected);
            activity.selectedBox.setTextColor(activity.context.getResources().getColor(R.color.apk_blue));
            activity.selectedBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            activity.selectedBox.setPadding(38, 10, 38, 15);
            activity.selectedBox = null;
        }

        if (isChecked) {
            buttonView.setBackgroundResource(R.drawable.icon_label_selected);
            buttonView.setTextColor(activity.context.getResources().getColor(R.color.apk_blue));
            buttonView.setPadding(38, 10, 38, 15);
            if (activity.isTagMode) {
                // position indexes tags in tag mode and members otherwise.
                activity.tags.get(position).setSelected(true);
            } else {
                activity.members.get(position).setSelected(true);
            }
            activity.addSelectedLabel(buttonView.getText().toString(), position);
            activity.labelEdit.clearFocus();
        } else {
            buttonView.setBackgroundResource(R.drawable.icon_label_normal);
            buttonView.setTextColor(activity.context.getResources().getColor(R.color.text_grey));
            buttonView.setPadding(38, 10, 38, 15);
            if (activity.isTagMode) {
                activity.tags.get(position).setSelected(false);
            } else {
                activity.members.get(position).setSelected(false);
            }
            activity.labelEdit.clearFocus();
            // The bound skips the layout's last child; checkBoxes index i must line up with child
            // i of labelInputLayout.
            for (int i = 0; i < activity.labelInputLayout.getChildCount() - 1; i++) {
                // A chip is matched to this item by its display text, then to selected entities by
                // its numeric view tag against each entity's id.
                if (activity.checkBoxes.get(i).getText().equals(buttonView.getText())) {
                    if (activity.isTagMode) {
                        for (int j = 0; j < activity.selectedTags.size(); j++) {
                            if (Integer.parseInt(activity.checkBoxes.get(i).getTag().toString()) == activity.selectedTags.get(j).getInvoiceTagID()) {
                                activity.selectedTags.remove(j);
                            }
                        }
                    } else {
                        for (int j = 0; j < activity.selectedMembers.size(); j++) {
                            if (Integer.parseInt(activity.checkBoxes.get(i).getTag().toString()) == activity.selectedMembers.get(j).getInvoiceMemberID()) {
                                activity.selectedMembers.remove(j);
                            }
                        }
                    }
                    // Removing from checkBoxes and from the layout at the same index keeps the two
                    // aligned.
                    activity.checkBoxes.remove(i);
                    activity.labelInputLayout.removeViewAt(i);
                }
            }
        }
    }
}
