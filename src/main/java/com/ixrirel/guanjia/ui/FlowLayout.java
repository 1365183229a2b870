package com.ixrirel.guanjia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

/**
 * Places children left to right and wraps them into rows. Bounds are computed in onMeasure, kept
 * in positions and applied in onLayout.
 */
public class FlowLayout extends RelativeLayout {
	private class ChildBounds {
		int left;
		int top;
		int right;
		int bottom;
	}

	int curLeft; // 标记当前child的左距离
	int curRight; // 标记当前child的右距离
	int rowTop; // 标记当前child的上距离
	int rowBottom; // 标记当前child的下距离
	Hashtable<View, ChildBounds> positions = new Hashtable<View, ChildBounds>();

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View view = getChildAt(index);
			ChildBounds cb = positions.get(view);
			if (cb != null) {
				// A child with no stored bounds is not laid out.
				view.layout(cb.left, cb.top, cb.right, cb.bottom);
			}
		}
	}

	/**
	 * 计算子控件的left
	 * @param childbefore 本行中当前子控件之前的子控件数
	 * @param childCurrent 当前子控件序号
	 * @return 子控件的left
	 */
	public int computeChildLeft(int childbefore, int childCurrent) {
		// Adds up the widths of the childbefore preceding children, plus a 10 px gap after each.
		// For example, widths 40 and 60 give 40+10+60+10 = 120. Recursion depth equals that count.
		if (childbefore > 0) {
			return computeChildLeft(childbefore - 1, childCurrent - 1)
					+ getChildAt(childCurrent - 1).getMeasuredWidth() + 10;
		}
		return 0;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		curLeft = 0;
		curRight = 0;
		rowTop = 0;
		rowBottom = 0;
		int rowStart = 0;
		int rowMaxBottom = 0; // 标记已排子控件中最低的下距离
		int childCount = this.getChildCount();
		for (int index = 0; index < childCount; index++) {
			ChildBounds cb = new ChildBounds();
			View view = getChildAt(index);
			curLeft = computeChildLeft(index - rowStart, index);
			curRight = curLeft + view.getMeasuredWidth();

			// A child that reaches or passes maxWidth starts a new row at left 0, because rowStart
			// becomes index.
			if (curRight >= maxWidth) {
				// 换行，从新一行的起点计算
				rowStart = index;
				curLeft = computeChildLeft(index - rowStart, index);
				curRight = curLeft + view.getMeasuredWidth();
				// The new row starts 5 below the tallest child of the rows before.
				rowTop = rowMaxBottom + 5;
			}
			rowBottom = rowTop + view.getMeasuredHeight();
			rowMaxBottom = Math.max(rowMaxBottom, rowBottom);

			cb.left = curLeft;
			cb.top = rowTop;
			cb.right = curRight;
			cb.bottom = rowBottom;
			positions.put(view, cb);
			if (index == childCount - 1) {
				// Height is the lowest bottom plus the last child's height plus 20. For example, top
				// 50 and bottom 80 give 80+30+20 = 130.
				setMeasuredDimension(getMeasuredWidth(),
						resolveSize(rowMaxBottom + (rowBottom - rowTop) + 20, heightMeasureSpec));
			}
		}

	}
}
