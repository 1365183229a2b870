/*
 * Creates a new bookkeeping reminder or edits an existing one, depending on whether a title extra
 * arrived in the Intent. The weekday and time are kept both as dayIndex, hour and minute, which
 * seed the SlideDayTimePicker, and as the text of weekView and timeView, which is what gets saved.
 * On save the two texts are joined as "week,time" into clocktime. An edit updates the row whose
 * microtime matches the extra, while a new entry gets a fresh microtime. After saving,
 * scheduleReminder may post a notification that opens TallyActivity.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.ClockEntity;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.entry.AnalysisFragmentActivity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.NotificationHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.ixrirel.guanjia.util.slidedaytimepicker.SlideDayTimePicker;
import com.ixrirel.guanjia.util.slidedaytimepicker.TimePickerListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @类说明：添加界面
 * 
 */
@ContentView(R.layout.activity_add_clock)
public class CreatClockActivity extends AnalysisFragmentActivity implements
        View.OnClickListener {

    private Context           context;
    private String            title;
    private String            time;
    private String            microtime;

    @ViewInject(R.id.iv_back)
    private ImageView         backButton;
    @ViewInject(R.id.tv_title)
    private TextView          titleView;
    @ViewInject(R.id.tv_save)
    private TextView          saveButton;
    @ViewInject(R.id.et_detail)
    private EditText          detailEdit;
    @ViewInject(R.id.tv_week)
    TextView                  weekView;
    @ViewInject(R.id.tv_time)
    TextView                  timeView;
    /**
     * Weekday labels from R.array.days_array. dayIndex points into this array, and a stored
     * weekday is matched back to an index by exact string equality.
     */
    String[]                  days;
    int                       dayIndex             = 0;
    int                       hour                 = -1;
    int                       minute               = -1;
    /**
     * Passed through unchanged from the status extra, defaulting to 1 when the Intent has none.
     */
    private int               status               = 1;

    final TimePickerListener timePickerListener = new CreatClockTimeListener(
                                                        this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ViewUtils.inject(this);
        initListeners();
        initData();
    }

    /**
     * 初始化
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        weekView.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    /**
     * 初始数据
     */
    private void initData() {
        days = getResources().getStringArray(R.array.days_array);

        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        status = getIntent().getIntExtra("status", 1);
        microtime = getIntent().getStringExtra("microtime");
        // Defaults must be set before updateTimeViews, since hour and minute start at -1. A new
        // reminder therefore shows the first weekday and the current time.
        initDefaults();
        updateTimeViews();
        // 标题存在，为编辑
        if (!StringUtils.isEmpty(title)) {
            detailEdit.setText(title);
            titleView
                    .setText(context.getResources().getString(R.string.clock_edit_titles));
        }
        // 时间存在，赋值
        if (!StringUtils.isEmpty(time)) {
            ArrayList<String> dayAndTime = StringUtils.splitList(time);
            // Anything other than exactly two parts leaves the defaults shown above in place.
            if (dayAndTime.size() == 2) {
                // There is no break, so if a label appeared twice the last match would win. If
                // none matches, dayIndex stays 0 while weekView still shows the stored text.
                for (int i = 0; i < days.length; i++) {
                    if (days[i].equals(dayAndTime.get(0))) {
                        dayIndex = i;
                    }
                }
                weekView.setText(dayAndTime.get(0));
                timeView.setText(dayAndTime.get(1));
                ArrayList<Integer> hourMinute = StringUtils.parseHourMinute(dayAndTime.get(1));
                // Only a two-part result overwrites hour and minute, so a time text that does not
                // parse keeps the current time as the picker's start.
                if (hourMinute.size() == 2) {
                    hour = hourMinute.get(0);
                    minute = hourMinute.get(1);
                }
            }
        }
    }

    private void initDefaults() {
        dayIndex = 0;
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        minute = Calendar.getInstance().get(Calendar.MINUTE);
    }

    private void updateTimeViews() {
        weekView.setText(days[dayIndex]);
        // Only the minute is zero-padded: hour 9 and minute 5 give "9:05", and hour 14 and minute
        // 30 give "14:30".
        timeView.setText(hour + ":" + String.format("%02d", minute));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_save:
            if (StringUtils.isEmpty(detailEdit.getText().toString())) {
                ToastUtil.showToastResource(R.string.clock_name_null_tips);
                return;
            }
            // A non-empty title extra marks edit mode. The update matches on the microtime extra,
            // so a row is changed only if that value was also passed.
            if (!StringUtils.isEmpty(title)) {
                ContentValues values = new ContentValues();
                values.put("clockname", detailEdit.getText().toString());
                values.put("status", status);
                values.put("clocktime", weekView.getText().toString() + ","
                        + timeView.getText().toString());
                DataSupport.updateAll(ClockEntity.class, values,
                        "microtime = ?", microtime);
                ToastMessages.showResource(context, R.string.save_success);
                scheduleReminder(detailEdit.getText().toString(),
                        weekView.getText().toString() + ","
                                + timeView.getText().toString());
            } else {
                ClockEntity clock = new ClockEntity();
                clock.setClockname(detailEdit.getText().toString());
                clock.setStatus(status);
                clock.setClocktime(weekView.getText().toString() + ","
                        + timeView.getText().toString());
                // microtime is the key that later edits match on and that ClockActivity sorts by.
                clock.setMicrotime(DateUtil.getMicroTime());
                // If save fails, no toast or reminder follows, but the page still closes below.
                if (clock.save()) {
                    ToastMessages.showResource(context, R.string.save_success);
                    scheduleReminder(clock.getClockname(), clock.getClocktime());
                }
            }
            finish();
            break;
        case R.id.tv_week:
            showTimePicker(0);
            break;
        case R.id.tv_time:
            showTimePicker(1);
            break;
        }
    }
    
    /**
     * 添加账本提醒
     * 
     * @param clockname
     * @param clocktime
     */
    private void scheduleReminder(String clockname, String clocktime) {
        // Expects clocktime in the "week,time" form built by onClick; get(1) needs at least two
        // parts.
        List<String> dayAndTime = StringUtils.splitList(clocktime);
        // The notification is posted only when isClockDue returns true.
        if (DateUtil.isClockDue(this, dayAndTime.get(0), dayAndTime.get(1),
                300000L)) {

            final Intent intent = new Intent(this, TallyActivity.class);
            // SINGLE_TOP reuses a TallyActivity already at the top of the stack instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationHelper.showNotification(this, intent,
                    R.drawable.ic_launcher, getString(R.string.app_name),
                    clockname, clockname, 1L);
        }
    }

    private void showTimePicker(int index) {
        // The picker's day is dayIndex plus one, so index 0 starts on day 1. The index argument
        // selects the opening tab: 0 when called from the weekday view and 1 from the time view.
        new SlideDayTimePicker.Builder(this.getSupportFragmentManager()).setListener(timePickerListener)
                .setInitialDay(dayIndex + 1).setInitialHour(hour).setInitialMinute(minute).setInitialTab(index)
                .build().show();
    }

}
