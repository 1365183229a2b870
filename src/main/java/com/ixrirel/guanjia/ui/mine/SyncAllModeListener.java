/*
 * Keeps the two sync-mode checkboxes exclusive from the syncAll side: checking it saves status
 * true and unchecks the Wi-Fi box.
 */
package com.ixrirel.guanjia.ui.mine;

import android.widget.CompoundButton;

import com.ixrirel.guanjia.util.PrefsHelper;

/**
 * 同步设置界面逻辑
 *
 */

class SyncAllModeListener implements CompoundButton.OnCheckedChangeListener {
    final SyncActivity activity;

    SyncAllModeListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PrefsHelper.setStatus(activity.context, true);
            // If the Wi-Fi box was checked, its listener runs with false, finds this box checked
            // and does nothing.
            activity.syncWifiCheckBox.setChecked(false);
        } else {
            // Unchecking this box while the Wi-Fi box is also off checks it again, so the two
            // boxes are never both left off.
            if (!activity.syncWifiCheckBox.isChecked()) {
                activity.syncAllCheckBox.setChecked(true);
            }
        }
    }
}
