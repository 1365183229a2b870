/*
 * Wi-Fi side of the sync-mode checkbox pair.
 */
package com.ixrirel.guanjia.ui.mine;

import android.widget.CompoundButton;

import com.ixrirel.guanjia.util.PrefsHelper;

/**
 * 同步设置界面逻辑
 *
 */

class SyncWifiModeListener implements CompoundButton.OnCheckedChangeListener {
    final SyncActivity activity;

    SyncWifiModeListener(SyncActivity activity) {
        this.activity = activity;
    }

    /**
     * Mirror of SyncAllModeListener, with the saved status set to false.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PrefsHelper.setStatus(activity.context, false);
            // This runs SyncAllModeListener with false, which finds this box checked and does
            // nothing.
            activity.syncAllCheckBox.setChecked(false);
        } else {
            if (!activity.syncAllCheckBox.isChecked()) {
                // Checking it again calls this listener with true, which saves status false once
                // more.
                activity.syncWifiCheckBox.setChecked(true);
            }
        }
    }
}
