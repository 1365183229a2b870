/*
 * Takes the day and time chosen in the create-alarm screen's slide picker, stores them on the
 * activity and shows them in its week and time views.
 */
package com.ixrirel.guanjia.ui.mine;

import com.ixrirel.guanjia.util.slidedaytimepicker.TimePickerListener;

/**
 * 创建闹钟界面
 *
 */
class CreatClockTimeListener extends TimePickerListener {
    final CreatClockActivity activity;

    CreatClockTimeListener(CreatClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(int index, int hour, int minute) {
        // Stored as index minus one, e.g. index 1 becomes 0 and shows days[0].
        activity.dayIndex = index - 1;
        activity.hour = hour;
        activity.minute = minute;

        activity.weekView.setText(activity.days[activity.dayIndex]);
        // Minutes are padded to two digits and hours are not, e.g. 7 and 5 show as 7:05.
        activity.timeView.setText(hour + ":" + String.format("%02d", minute));
    }

    @Override
    public void onCancel() {
    }
}
