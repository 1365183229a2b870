/*
 * Keeps the chosen day, hour, minute and tab in fields that init sets before the dialog is shown.
 * onCreateView builds two ViewPager pages, a NumberPicker over days_array and a 24-hour
 * TimePicker, and seeds them from those fields. Picker callbacks and page changes write the fields
 * back and call updateTabs. OK passes the fields to TimePickerListener.onTimeSet and dismisses;
 * cancelling calls its onCancel.
 */
package com.ixrirel.guanjia.util.slidedaytimepicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.ui.adapter.PagerPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 星期时间选择对话框，由SlideDayTimePicker显示
 * 上方两个标签显示当前选中的日期和时间，点击标签或左右滑动切换页面
 */
public class SlideDayTimeDialogFragment extends DialogFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, PickerOwner.Listener, TimePicker.OnTimeChangedListener {
	/**
	 * ARGB tab text colours for the current page and for the other page.
	 */
	private static final int COLOR_SELECTED = 0xFF2EA7E0;
	private static final int COLOR_NORMAL = 0xFF999999;

	private TimePickerListener listener;
	/**
	 * 1-based, matching the picker's range; updateTabs reads days[day - 1].
	 */
	private int day;
	private int hour;
	private int minute;
	/**
	 * 0 is the day page and 1 is the time page, in the order the pages are added.
	 */
	private int tab;

	private String[] days;
	private TextView dayTab;
	private TextView timeTab;
	private CustomViewPager viewPager;
	private NumberPicker dayPicker;
	private TimePicker timePicker;

	/**
	 * Must run before the dialog is shown, because onCreateView reads these values and the OK and
	 * cancel paths call listener without a null check.
	 */
	void init(TimePickerListener listener, int day, int hour, int minute, int tab) {
		this.listener = listener;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.tab = tab;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 监听器和选中的值只在字段里：屏幕旋转时不重建本对象
		setRetainInstance(true);
		// A theme of 0 keeps the default dialog theme for this style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.slide_day_time_picker, container, false);
		days = getResources().getStringArray(R.array.days_array);
		dayTab = (TextView) view.findViewById(R.id.slide_day_time_day_tab);
		timeTab = (TextView) view.findViewById(R.id.slide_day_time_time_tab);
		viewPager = (CustomViewPager) view.findViewById(R.id.slide_day_time_pager);
		dayTab.setOnClickListener(this);
		timeTab.setOnClickListener(this);
		view.findViewById(R.id.slide_day_time_ok).setOnClickListener(this);
		view.findViewById(R.id.slide_day_time_cancel).setOnClickListener(this);

		View dayPage = inflater.inflate(R.layout.slide_day_time_day, viewPager, false);
		dayPicker = (NumberPicker) dayPage.findViewById(R.id.dayPicker);
		dayPicker.setMinValue(1);
		// A range of 1 to days.length lets each value index days[value - 1].
		dayPicker.setMaxValue(days.length);
		dayPicker.setDisplayedValues(days);
		dayPicker.setValue(day);
		// Blocking descendant focus stops the picker's text field from taking keyboard input.
		dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		dayPicker.setOnValueChangedListener(new ValueChangeListener(new PickerOwner(this)));

		View timePage = inflater.inflate(R.layout.slide_day_time_time, viewPager, false);
		timePicker = (TimePicker) timePage.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		// The initial values are set before the listener, so seeding them does not call
		// onTimeChanged.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(this);

		List<View> pages = new ArrayList<View>();
		pages.add(dayPage);
		pages.add(timePage);
		viewPager.setAdapter(new PagerPageAdapter(pages));
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(tab);
		// Called directly because selecting the page that is already shown reports no page change.
		updateTabs();
		return view;
	}

	/**
	 * 标签显示选中的日期和时间，当前页的标签高亮
	 */
	private void updateTabs() {
		dayTab.setText(days[day - 1]);
		// For example, hour 9 and minute 5 give "9:05"; the hour is not padded.
		timeTab.setText(hour + ":" + String.format("%02d", minute));
		dayTab.setTextColor(tab == 0 ? COLOR_SELECTED : COLOR_NORMAL);
		timeTab.setTextColor(tab == 1 ? COLOR_SELECTED : COLOR_NORMAL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slide_day_time_day_tab:
			viewPager.setCurrentItem(0);
			break;
		case R.id.slide_day_time_time_tab:
			viewPager.setCurrentItem(1);
			break;
		case R.id.slide_day_time_ok:
			listener.onTimeSet(day, hour, minute);
			dismiss();
			break;
		case R.id.slide_day_time_cancel:
			// cancel会回调onCancel(DialogInterface)并关闭对话框
			getDialog().cancel();
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Also reached when the dialog is cancelled by the back key or by a touch outside it.
		listener.onCancel();
	}

	@Override
	public void onValueChanged(int value) {
		day = value;
		updateTabs();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		this.hour = hourOfDay;
		this.minute = minute;
		updateTabs();
	}

	@Override
	public void onPageSelected(int position) {
		// Tab clicks go through setCurrentItem, so both swipes and clicks update tab here.
		tab = position;
		updateTabs();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
