/*
 * Places child 1 with its top edge at offset, which stays between 0 and child 0's measured height.
 * The intercept and touch handlers share downX, downY, lastY and dragging: a move that passes
 * startsDrag starts a drag, later moves shift offset, and release sets open. Each change calls
 * requestLayout so that onLayout re-places the content.
 */
package com.ixrirel.guanjia.ui.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动顶部布局：第一个子视图为顶部视图，第二个为内容视图，内容视图盖在顶部视图下方。
 * 内容向上拖收起顶部，向下拖露出顶部；向下拖只在内容列表滚动到顶时生效（setContentAtTop）。
 * 松手后按拖过的距离停在展开或收起。
 */
public class DragTopLayout extends FrameLayout {

    private float touchSlop;
    private boolean contentAtTop = true;
    /** 顶部是否展开 */
    private boolean open = true;
    /**
     * True from an accepted move until up or cancel; while it is set, onLayout keeps the offset
     * the touches produced instead of snapping to open or closed.
     */
    private boolean dragging;
    /** 内容视图的上边位置，0为收起，顶部高度为展开 */
    private int offset;
    /**
     * downX and downY hold the ACTION_DOWN point for the slop test; lastY holds the last applied
     * y, so each move adds only its own delta.
     */
    private float downX, downY, lastY;

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    /**
     * 按该上下文取拖动的判定距离
     */
    public void setContext(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 内容列表是否滚动到顶：只有在顶时才能向下拖出顶部
     */
    public void setContentAtTop(boolean atTop) {
        this.contentAtTop = atTop;
    }

    private int topHeight() {
        return getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        // For example, open with a 200px top child puts the content's top at 200, and closed puts
        // it at 0.
        if (!dragging) {
            offset = open ? topHeight() : 0;
        }
        View content = getChildAt(1);
        content.layout(content.getLeft(), offset, content.getRight(),
                offset + content.getMeasuredHeight());
    }

    /**
     * 竖向移动超过判定距离，且方向可拖（向上：顶部未收起；向下：顶部未全展开且列表在顶）时开始拖动
     */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With a slop of 16, dx 5 and dy -20 pass, while dx 30 and dy 20 fail because the move is
        // mostly horizontal.
        if (getChildCount() < 2 || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        return dy < 0 ? offset > 0 : contentAtTop && offset < topHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            lastY = downY;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (startsDrag(ev)) {
                dragging = true;
                // Restarting from the current y keeps the slop distance out of offset.
                lastY = ev.getY();
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            lastY = downY;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && startsDrag(ev)) {
                dragging = true;
                lastY = ev.getY();
            }
            if (dragging) {
                // Clamped to the range: offset 180 with a 200px top and a +30 move gives 200, and
                // a -50 move gives 130.
                offset = Math.max(0, Math.min(topHeight(), offset + (int) (ev.getY() - lastY)));
                lastY = ev.getY();
                requestLayout();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                // The offset must be strictly past half: with 200px, offset 101 opens and 100
                // closes, and requestLayout then snaps offset to 200 or 0.
                open = offset > topHeight() / 2;
                requestLayout();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
