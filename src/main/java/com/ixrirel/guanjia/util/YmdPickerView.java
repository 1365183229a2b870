/*
 * Compound view with year, month and day wheels. It keeps the chosen date in year, month and day
 * fields, with month one-based. Three listener classes update those fields and keep the day
 * wheel's maximum equal to getDaysInMonth for the current year and month. They then call
 * notifyChanged, which passes the fields to the registered OnYmdChangedListener.
 */
package com.ixrirel.guanjia.util;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.ixrirel.guanjia.R;

import java.util.Calendar;

public class YmdPickerView extends FrameLayout {
    final NumberPicker yearPicker;
    final NumberPicker monthPicker;
    final NumberPicker dayPicker;
    
    private OnYmdChangedListener listener;
    
    private NumberPicker.OnValueChangeListener yearListener = new YearChangeListener(this);
    private NumberPicker.OnValueChangeListener monthListener = new MonthChangeListener(this);
    private NumberPicker.OnValueChangeListener dayListener = new DayChangeListener(this);

    public YmdPickerView(Context context, long time) {
        super(context);
        
        calendar.setTimeInMillis(time);
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH);
        // Calendar months are zero-based, while the wheel and the fields use 1 to 12.
        month++;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        
        inflate(context, R.layout.ymddialog, this);
        
        yearPicker = (NumberPicker) findViewById(R.id.np_year);
        yearPicker.setMinValue(1970);
        yearPicker.setMaxValue(2050);
        yearPicker.setValue(year);
        yearPicker.setOnValueChangedListener(yearListener);
        
        monthPicker = (NumberPicker) findViewById(R.id.np_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);
        monthPicker.setOnValueChangedListener(monthListener);
        
        dayPicker = (NumberPicker) findViewById(R.id.np_day);
        dayPicker.setMinValue(1);
        // The day wheel ends at the month's real length, e.g. 29 for February 2024.
        dayPicker.setMaxValue(getDaysInMonth(year, month));
        dayPicker.setValue(day);
        dayPicker.setOnValueChangedListener(dayListener);
        
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Set in the constructor from time and kept in step with the wheels by the listener classes;
     * month runs 1 to 12.
     */
    int year;
    int month;
    int day;
    
    public void setOnYMDChangedListener(OnYmdChangedListener listener) {
        this.listener = listener;
    }

    public interface OnYmdChangedListener {
        void onYmdChanged(YmdPickerView view, int year, int month, int day);
    }
    
    final void notifyChanged() {
        if (listener != null) {
            listener.onYmdChanged(YmdPickerView.this, this.year, this.month, this.day);
        }
    }
    
 
    /**
     * Used only to split the constructor's time into fields.
     */
    private Calendar calendar = Calendar.getInstance();
  
    final int getDaysInMonth(int year, int month) {
        // Gregorian leap test: divisible by 400, or by 4 but not by 100. So 2000 and 2024 are leap
        // years and 1900 is not; only February differs between the branches.
        if ((year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0))) {
            switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return 29;
            }
        } else {
            switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return 28;
            }
        }
        // Reached only for a month outside 1 to 12.
        return 31;
    }
}
