/*
 * Handles check changes on the chips in LabelActivity's input layout, using the activity's shared
 * selection state. Checking a chip highlights it as the chosen chip and restores the style of the
 * one chosen before. Unchecking the chosen chip removes it from the layout and from the activity's
 * lists, then refreshes the label views. The chip's view tag holds an integer that is compared
 * with selectedTagId and also used as an index into tags or members.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixrirel.guanjia.R;

// 标签选择变化监听器，更新已选择标签列表
class LabelCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final LabelActivity activity;
    final CheckBox checkBox;

    LabelCheckChangeListener(LabelActivity activity, CheckBox checkBox) {
        this.activity=activity;
        this.checkBox=checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unless the activity was started with the "noadd" extra set to true, every check change
        // empties and unfocuses the label input field.
        if (!activity.getIntent().getBooleanExtra("noadd", false)) {
            activity.labelEdit.clearFocus();
            activity.labelEdit.setText("");
        }
        // The view tag must parse as an int, or parseInt throws NumberFormatException.
        int current = Integer.parseInt(buttonView.getTag().toString());

        if (isChecked) {
            buttonView.setBackgroundResource(R.drawable.icon_label_select);
            // This padding goes with the icon_label_select background; its right side is 55 where
            // the other chip styles use 38.
            buttonView.setPadding(38, 10, 55, 15);
            buttonView.setTextColor(activity.context.getResources().getColor(R.color.white));
            // Checking the chip that is already chosen changes nothing further. Checking another
            // chip unchecks the old one; selectedTagId already holds the new id, so the old chip's
            // own call of this listener sees no match and the chip is not removed.
            if (activity.selectedTagId != current) {
                activity.selectedTagId = current;
                if (activity.selectedBox != null) {
                    activity.selectedBox.setChecked(false);
                    activity.selectedBox.setBackgroundResource(R.drawable.icon_label_selected);
                    activity.selectedBox.setTextColor(activity.context.getResources().getColor(R.color.apk_blue));
                    activity.selectedBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    activity.selectedBox.setPadding(38, 10, 38, 15);
                }
                activity.selectedBox = checkBox;
            }
        } else {
            // Only the chip whose id equals selectedTagId is removed when unchecked; unchecking
            // any other chip has no effect here.
            if (activity.selectedTagId == current) {
                activity.labelInputLayout.removeView(buttonView);
                if (activity.isTagMode) {
                    // An id below the size of tags names an existing tag, which is marked
                    // unselected; a larger value is treated as a newly typed label and removed
                    // from newLabels by its text.
                    if (activity.tags.size() > current) {
                        activity.tags.get(current).setSelected(false);
                    } else {
                        String remove = buttonView.getText().toString();
                        int count = 0;
                        for (; count < activity.newLabels.size(); ) {
                            if (remove.equals(activity.newLabels.get(count))) {
                                activity.newLabels.remove(count);
                            }
                            count++;
                        }
                    }
                    // selectedTags and checkBoxes are removed at the same index, so the two lists
                    // are kept parallel.
                    for (int i = 0; i < activity.selectedTags.size(); i++) {
                        if (current == activity.selectedTags.get(i).getInvoiceTagID()) {
                            activity.selectedTags.remove(i);
                            activity.checkBoxes.remove(i);
                        }
                    }
                } else {
                    if (activity.members.size() > current) {
                        activity.members.get(current).setSelected(false);
                    } else {
                        String remove = buttonView.getText().toString();
                        int removeCount = 0;
                        for (; removeCount < activity.newLabels.size(); ) {
                            if (remove.equals(activity.newLabels.get(removeCount))) {
                                activity.newLabels.remove(removeCount);
                            }
                            removeCount++;
                        }
                    }
                    for (int i = 0; i < activity.selectedMembers.size(); i++) {
                        if (current == activity.selectedMembers.get(i).getInvoiceMemberID()) {
                            activity.selectedMembers.remove(i);
                            activity.checkBoxes.remove(i);
                        }
                    }
                }

                activity.refreshLabelViews();
                // Resetting to -1 clears the choice, so the next check on any chip starts a fresh
                // selection.
                activity.selectedTagId = -1;
            }
        }
    }
}
