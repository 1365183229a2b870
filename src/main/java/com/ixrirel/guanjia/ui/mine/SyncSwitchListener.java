/*
 * Handles the sync switch. Turning it on needs a stored username, and then it shows the open
 * image, saves the style as on and starts a sync if SyncManager allows one. Without a username it
 * turns the switch back off, shows a not-logged-in toast and opens LoginActivity. Turning it off
 * shows the closed image and saves the style as off.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Intent;
import android.widget.CompoundButton;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.service.SyncManager;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;

/**
 * 同步设置界面逻辑
 *
 */

class SyncSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SyncActivity activity;

    SyncSwitchListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!StringUtils.isEmpty(PrefsHelper.getUsername(activity.context))) {
                activity.syncSwitch.setBackgroundResource(R.drawable.icon_switch_open);
                PrefsHelper.setStyle(activity.context, true);

                // When SyncManager refuses, the switch and the saved style stay on, and only the
                // sync right now is skipped.
                if (SyncManager.canSync(activity.context)) {
                    activity.startSync();
                }
            } else {
                // Unchecking the switch here calls this listener again with false, which sets the
                // closed image and saves the style as off.
                activity.syncSwitch.setChecked(false);
                ToastMessages.showResource(activity.context, R.string.mine_nologin);
                Intent intent = new Intent();
                intent.setClass(activity.context, LoginActivity.class);
                activity.startActivity(intent);
            }
        } else {
            activity.syncSwitch.setBackgroundResource(R.drawable.icon_switch_close);
            PrefsHelper.setStyle(activity.context, false);
        }
    }
}
