/*
 * A two-page ViewPager that takes its height from its first page and splits touches between itself
 * and the pickers. A move that passes the paging slop and is mostly horizontal gets normal pager
 * dispatch; every other event goes to dayPicker on page 0 or to timePicker on page 1. Both pickers
 * are looked up by id in onMeasure, so touches that arrive before the first measure reach no
 * picker.
 */
package com.ixrirel.guanjia.util.slidedaytimepicker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.ixrirel.guanjia.R;

/**
 * 自定义ViewPager，高度取第一个子视图的高度，并把触摸事件转发给日期和时间选择控件
 */
public class CustomViewPager extends ViewPager {
	
	private NumberPicker dayPicker;
	private TimePicker timePicker;
	
	/**
	 * downX/downY are captured on ACTION_DOWN and compared with the position of each later
	 * ACTION_MOVE.
	 */
	private float moveX, moveY, downX, downY;
	private float touchSlop;

	public CustomViewPager(Context context) {
		super(context);
		initTouchSlop(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}


	/**
	 * 初始化滑动偏移
	 */
	private void initTouchSlop(Context context) {
		ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		touchSlop = viewConfiguration.getScaledPagingTouchSlop();
	}

	/**
	 * 根据第一个子视图的高度设定view高度
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(getChildCount() > 0) {
			View firstChild = getChildAt(0);
			if(firstChild != null) {
				// Measures the first page with the pager's own specs, so the pager takes that
				// page's height even if later pages are taller.
				firstChild.measure(widthMeasureSpec, heightMeasureSpec);
				int height = firstChild.getMeasuredHeight();
				
				setMeasuredDimension(getMeasuredWidth(), height);
				getLayoutParams().height = height;
			}
		}
		//根据布局文件中设置的ID获得这两个选择控件
		dayPicker = (NumberPicker) findViewById(R.id.dayPicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
	}

	/**
	 * 水平滑动交给ViewPager处理，其余事件转发给当前页的选择控件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = ev.getX();
			moveY = ev.getY();
			// There is no break, so a move that is not horizontal falls through to default and
			// then to the picker forwarding below.
			if(isHorizontalSwipe(downX, downY, moveX, moveY)) {
				//水平滑动，交给系统处理
				return super.dispatchTouchEvent(ev);
			}
		default:
			break;
		}
		
		switch (getCurrentItem()) {
		case 0:
			if (dayPicker != null) {
				dayPicker.dispatchTouchEvent(ev);
			}
			break;
		case 1:
			if (timePicker != null) {
				timePicker.dispatchTouchEvent(ev);
			}
			break;

		default:
			break;
		}
		// Returns the pager's own onTouchEvent result, not whatever the picker returned.
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(float downX, float downY, float moveX, float moveY) {
		float absDx = Math.abs(moveX - downX);
		float absDy = Math.abs(moveY - downY);
		// For example, with a slop of 16 px, a move of dx 20 and dy 5 counts as horizontal; dx 20
		// and dy 30 does not, and neither does dx 10 and dy 2.
		if(absDx > touchSlop && absDx > absDy) {
			return true;
		}
		return false;
	}

}
