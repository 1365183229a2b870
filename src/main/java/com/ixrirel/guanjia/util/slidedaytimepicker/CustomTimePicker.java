package com.ixrirel.guanjia.util.slidedaytimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.ixrirel.guanjia.R;

import java.lang.reflect.Field;

/**
 * 自定义时间选择器类
 * 通过反射把小时、分钟和上下午选择器的分割线替换为自定义的drawable
 */
public class CustomTimePicker extends TimePicker {
	private static final String TAG = CustomTimePicker.class.getSimpleName();

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// The hour, minute and amPm ids exist only in the internal com.android.internal.R, so
			// they are resolved at runtime. A lookup failure leaves the default dividers.
			Class<?> idClass = Class.forName("com.android.internal.R$id");
			Field hour = idClass.getField("hour");
			Field minute = idClass.getField("minute");
			Field amPm = idClass.getField("amPm");

			//时间选择器由三部分组成，hour，minute，amPm
			NumberPicker hourPicker = (NumberPicker) findViewById(hour.getInt(null));
			NumberPicker minutePicker = (NumberPicker) findViewById(minute.getInt(null));
			Object amPmPicker = findViewById(amPm.getInt(null));
			//分割线，使用自定义的drawable
			Class<?> clazz = Class.forName("android.widget.NumberPicker");
			// This is the same private NumberPicker field that CustomNumberPicker replaces; it is
			// set once on each of the three children (amPm is a Button in the legacy layout: that set
			// throws IllegalArgumentException, caught below).
			Field selectionDivider = clazz.getDeclaredField("mSelectionDivider");
			selectionDivider.setAccessible(true);

			selectionDivider.set(hourPicker, getResources().getDrawable(R.drawable.selection_divider));
			selectionDivider.set(minutePicker, getResources().getDrawable(R.drawable.selection_divider));
			selectionDivider.set(amPmPicker, getResources().getDrawable(R.drawable.selection_divider));


		} catch (ClassNotFoundException ext) {

		} catch (NoSuchFieldException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		} catch (NullPointerException e) {

		}
	}
}
