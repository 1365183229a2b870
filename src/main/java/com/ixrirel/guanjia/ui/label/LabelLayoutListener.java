/*
 * Runs once, after the next layout pass, to set the height of LabelActivity's scroll area. If the
 * scroll is taller than 250dp, it is set to 250dp; otherwise it is set to the height of the label
 * input layout.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.ViewTreeObserver;

import com.ixrirel.guanjia.util.DensityUtil;

// 标签布局全局监听器，用于动态调整滚动区域高度
class LabelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LabelActivity activity;

    LabelLayoutListener(LabelActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the height change does not run this listener again on the following
        // layout pass.
        activity.flowScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (DensityUtil.dp2px(activity.context, 250.0f) < activity.flowScroll.getHeight()) {
            activity.adjustScrollHeight(DensityUtil.dp2px(activity.context, 250.0f));
        } else {
            activity.adjustScrollHeight(activity.labelInputLayout.getHeight());
        }
    }
}
