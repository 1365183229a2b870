/*
 * Long-press handler of the alarm list, which opens a single-choice menu built from the clock_item
 * array and hands the choice, with the pressed position, to the activity's listener.
 */
package com.ixrirel.guanjia.ui.mine;

import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.util.DialogUtils;

/**
 * 闹钟界面
 *
 */
class ClockItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ClockActivity activity;

    ClockItemLongClickListener(ClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The first alarm gets no menu, and pressing it only shows a toast saying that it cannot
        // be deleted.
        if (position == 0){
            ToastMessages.showText(activity.context,activity.context.getResources().getString(R.string.clock_delete_cannot));
        } else {
            // The dialog is kept on the activity so that the menu listener can dismiss it after a
            // choice.
            activity.dialog = DialogUtils.createSingleChoiceDialog(activity.context,
                    R.string.app_name,
                    activity.getResources().getStringArray(R.array.clock_item),
                    activity.listener,
                    position);

            activity.dialog.show();
        }

        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }
}
