/*
 * The divider swap happens once, in the constructor, after super() has built the picker, so the
 * new drawable is in place before the first draw. Any reflection failure is caught silently and
 * leaves the stock divider.
 */
package com.ixrirel.guanjia.util.slidedaytimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.ixrirel.guanjia.R;

import java.lang.reflect.Field;

/**
 * 自定义数字选择器类
 * 通过反射把分割线替换为自定义的drawable
 */
public class CustomNumberPicker extends NumberPicker {
    private static final String TAG = CustomNumberPicker.class.getSimpleName();

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            Class<?> clazz = Class.forName("android.widget.NumberPicker");
            // getDeclaredField finds only fields declared on NumberPicker itself. If a platform
            // lacks this field, NoSuchFieldException is swallowed.
            Field selectionDivider = clazz.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(this, getResources().getDrawable(R.drawable.selection_divider));

        } catch (ClassNotFoundException ex) {

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }

    }
}
