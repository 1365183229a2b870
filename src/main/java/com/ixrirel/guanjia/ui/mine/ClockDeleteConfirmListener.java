/*
 * Confirm callback for deleting an alarm, where the input string carries the list position and
 * confirming removes that clock from the database, then from the in-memory list, then redraws the
 * list.
 */
package com.ixrirel.guanjia.ui.mine;

import com.ixrirel.guanjia.entity.ClockEntity;
import com.ixrirel.guanjia.util.InputCallback;

import org.litepal.crud.DataSupport;

/**
 * 闹钟界面
 *
 */
class ClockDeleteConfirmListener implements InputCallback {
    final ClockActivity activity;

    ClockDeleteConfirmListener(ClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String input) {
        // The row goes first, because its microtime key is read from the list entry that the next
        // line removes.
        DataSupport.deleteAll(ClockEntity.class, "microtime = ?", activity.clocks.get(Integer.parseInt(input)).getMicrotime());
        activity.clocks.remove(Integer.parseInt(input));
        activity.refreshList();
    }

    @Override
    public void onCancel() {
    }
}
