/*
 * Toggles an alarm when its row is tapped: status 0 becomes 1 and any other value becomes 0, both
 * in the activity's clock list and in the stored ClockEntity rows, and the list is then redrawn.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.entity.ClockEntity;

import org.litepal.crud.DataSupport;

/**
 * 闹钟界面
 *
 */
class ClockItemClickListener implements AdapterView.OnItemClickListener {
    final ClockActivity activity;

    ClockItemClickListener(ClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only 0 counts as off, so a status of 1, or any other non-zero value, is set to 0.
        if (activity.clocks.get(position).getStatus() == 0) {
            activity.clocks.get(position).setStatus(1);

            ContentValues values = new ContentValues();
            values.put("status", 1);
            // updateAll matches on microtime, so every stored row with that value gets the new
            // status along with the list entry.
            DataSupport.updateAll(ClockEntity.class, values, "microtime = ?", activity.clocks.get(position).getMicrotime());
        } else {
            activity.clocks.get(position).setStatus(0);

            ContentValues values = new ContentValues();
            values.put("status", 0);
            DataSupport.updateAll(ClockEntity.class, values, "microtime = ?", activity.clocks.get(position).getMicrotime());
        }

        // Runs after both branches so that the list shows the new status.
        activity.refreshList();
    }
}
