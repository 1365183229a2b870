/*
 * Shows two reminder time fields behind a switch; tapping a field opens a DateTimeDialog for it
 * and its close icon empties it. The title extra sets the page title and, when it equals the loan
 * title, the switch label; hasRelevance pre-checks the switch and fills both fields from the first
 * and second extras. Saving rejects a first time later than the second when both are filled,
 * otherwise sets the result and finishes. Text watchers and the switch listener are separate
 * classes that receive this activity.
 */
package com.ixrirel.guanjia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.DateTimeDialog;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

/**
 * Edits the two reminder times. Returns RESULT_REMIND with checkstatus, plus both times when the
 * switch is on.
 */
public class RemindActivity extends AnalysisActivity implements View.OnClickListener {
	/**
	 * Simple class name, returned by getPageName.
	 */
	private static final String TAG = RemindActivity.class.getSimpleName();
	/**返回键 */
	private ImageView backButton;
	/** 保存按钮 */
	private TextView saveButton;
	/** 标题 */
	private TextView titleText;
	/** 切换文字 */
	private TextView switchTitleText;
	/**切换开关 */
	CheckBox switchCheckBox;
	/**第一个提醒设置 */
	private TextView firstRemindText;
	/**第二个提醒设置 */
	private TextView lastRemindText;
	/**第一个提醒关闭 */
	ImageView firstRemindClose;
	/**第二个提醒关闭 */
	ImageView lastRemindClose;
	/**提醒选项布局 */
	LinearLayout remindLayout;
	
	/**页面标题 */
	private String pageTitle;
	/** Activity context */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_remind);
		initViews();
		// 设置标题
		pageTitle = getIntent().getStringExtra("title");
		titleText.setText(pageTitle);
		// The title extra must be present, since equals is called on it before the switch label is
		// chosen.
		if (pageTitle.equals(context.getResources().getString(R.string.remind_jiedai_title))) {
			switchTitleText.setText(context.getResources().getString(R.string.remind_jiedai_checkbox));
		}
		// 设定提醒已选中
		boolean checkstatus = getIntent().getBooleanExtra("hasRelevance", false);
		// When hasRelevance is true the first and second extras must be present; they replace the
		// current-time defaults set in initViews and the options layout is shown.
		if (checkstatus) {
			switchCheckBox.setChecked(true);
			remindLayout.setVisibility(View.VISIBLE);
			firstRemindText.setText(getIntent().getStringExtra("first").toString());
			lastRemindText.setText(getIntent().getStringExtra("second").toString());
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		saveButton = (TextView) findViewById(R.id.tv_save);
		firstRemindText = (TextView) findViewById(R.id.tv_first_remind);
		lastRemindText = (TextView) findViewById(R.id.tv_last_remind);
		// Set click listeners for views
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		firstRemindText.setOnClickListener(this);
		lastRemindText.setOnClickListener(this);
		// 选择时间默认设为当前时间
		String currentTime = DateUtil.formatTime(System.currentTimeMillis());
		// Both fields start at the current time formatted by DateUtil.formatTime, so the picker
		// and the save check can parse them back with DateUtil.parseTime.
		firstRemindText.setText(currentTime);
		lastRemindText.setText(currentTime);
		
		switchTitleText = (TextView) findViewById(R.id.tv_remind_switch_title);
		switchCheckBox = (CheckBox) findViewById(R.id.tv_remind_switch);
		firstRemindClose = (ImageView) findViewById(R.id.iv_first_remind_close);
		lastRemindClose = (ImageView) findViewById(R.id.iv_last_remind_close);
		firstRemindClose.setOnClickListener(this);
		lastRemindClose.setOnClickListener(this);
		// Watchers are added after the default text is set, so those defaults do not reach them,
		// while the text set later in onCreate does.
		firstRemindText.addTextChangedListener(new FirstRemindWatcher(this));
		lastRemindText.addTextChangedListener(new LastRemindWatcher(this));
		remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
		switchCheckBox.setOnCheckedChangeListener(new RemindSwitchListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			String mFirstRemind = firstRemindText.getText().toString();
			String mLastRemind = lastRemindText.getText().toString();
			// The order check runs only when both fields are filled: if the first parses to a
			// later value than the last, a toast appears and the screen stays open; a blank field
			// skips the check.
			if (!StringUtils.isBlank(mLastRemind) && !StringUtils.isBlank(mFirstRemind) && DateUtil.parseTime(mFirstRemind) > DateUtil.parseTime(mLastRemind)) {
				ToastMessages.showResource(context, R.string.remind_time_wrong);
				break;
			}
			Intent remindInfo = new Intent();
			// The result is set before the extras are added to the same Intent object, so the
			// extras still go back with it.
			this.setResult(IxriRelApplication.RESULT_REMIND, remindInfo);
			// Times go back only when the switch is on, and either may be blank if its close icon
			// emptied it.
			if (switchCheckBox.isChecked()) {
				remindInfo.putExtra("checkstatus", true);
				remindInfo.putExtra("firstremind", mFirstRemind);
				remindInfo.putExtra("lastremind", mLastRemind);
			} else {
				remindInfo.putExtra("checkstatus", false);
			}
			finish();
			break;
		case R.id.iv_first_remind_close:
			firstRemindText.setText("");
			break;
		case R.id.tv_first_remind:
			String mFirstRemindTimeTemp = firstRemindText.getText().toString();
			// An empty field opens the picker at the current time, otherwise at the parsed value
			// of its text.
			if (StringUtils.isBlank(mFirstRemindTimeTemp)) {
				showTimePicker(firstRemindText, System.currentTimeMillis());
			} else {
				showTimePicker(firstRemindText, DateUtil.parseTime(mFirstRemindTimeTemp));
			}
			break;
		case R.id.iv_last_remind_close:
			lastRemindText.setText("");
			break;
		case R.id.tv_last_remind:
			String mLastRemindTimeTemp = lastRemindText.getText().toString();
			// Same rule as the first field: blank opens at now, filled opens at the parsed time.
			if (StringUtils.isBlank(mLastRemindTimeTemp)) {
				showTimePicker(lastRemindText, System.currentTimeMillis());
			} else {
				showTimePicker(lastRemindText, DateUtil.parseTime(mLastRemindTimeTemp));
			}
			break;
		}
	}
	
	/**弹出时间设置选择器*/
	public void showTimePicker(TextView timeText, long date) {
		DateTimeDialog dialog = new DateTimeDialog(this, date);
		// The listener is built with the field that opened the picker, so each dialog is tied to
		// that field.
		dialog.setOnDateTimeSetListener(new RemindTimeSetter(this, timeText));
		dialog.show();
	}

	@Override
	public String getPageName() {
		// Page name is the simple class name.
		return TAG;
	}
}
