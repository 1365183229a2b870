/*
 * Acts on the choice made in an alarm's long-press menu: the first item opens CreatClockActivity
 * with the clock's name, time, status and microtime, and any other item asks for delete
 * confirmation.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Intent;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.util.DialogUtils;

/**
 * 闹钟界面
 *
 */
class ClockMenuSelectListener implements DialogUtils.OnItemChosenListener {
    final ClockActivity activity;

    ClockMenuSelectListener(ClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChosen(int position, int which) {
        // Closes the menu before either action, using the dialog that the long-press handler
        // stored.
        activity.dialog.dismiss();

        if (which == 0) {
            Intent intent = new Intent();
            intent.setClass(activity.context, CreatClockActivity.class);
            intent.putExtra("title", activity.clocks.get(position).getClockname());
            intent.putExtra("time", activity.clocks.get(position).getClocktime());
            intent.putExtra("status", activity.clocks.get(position).getStatus());
            intent.putExtra("microtime", activity.clocks.get(position).getMicrotime());
            activity.startActivity(intent);
        } else {
            // The position travels as a string and comes back as the input of the activity's
            // observer, which parses it to find the clock to delete.
            DialogUtils.showConfirmDialog(activity.context,
                    activity.context.getResources().getString(R.string.clock_delete_title),
                    activity.context.getResources().getString(R.string.clock_delete_detail),
                    R.string.ok, R.string.cancel,
                    position + "",
                    activity.observer);
        }
    }
}
