/*
 * Keeps the activity's remindLayout and the switch's own background in step with the switch state.
 * Checked shows the layout and the open icon; unchecked hides the layout with GONE and swaps in
 * the closed icon.
 */
package com.ixrirel.guanjia.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.ixrirel.guanjia.R;

/**
 * 提醒开关监听器
 * 
 */
class RemindSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final RemindActivity activity;

    RemindSwitchListener(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches set both views, so whatever the previous state was, the layout and the
        // icon end up matching isChecked.
        if (isChecked) {
            activity.remindLayout.setVisibility(View.VISIBLE);
            activity.switchCheckBox.setBackgroundResource(R.drawable.icon_switch_open);
        } else {
            activity.remindLayout.setVisibility(View.GONE);
            activity.switchCheckBox.setBackgroundResource(R.drawable.icon_switch_close);
        }
    }
}
