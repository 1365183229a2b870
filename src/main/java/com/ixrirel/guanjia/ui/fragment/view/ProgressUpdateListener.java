/*
 * On each animation frame, stores the animator's Float value in ArcProgress.animatedProgress and
 * invalidates the view so that its next draw uses it; the animator must produce Float values or
 * the cast fails.
 */
package com.ixrirel.guanjia.ui.fragment.view;

import android.animation.ValueAnimator;

/**
 * 进度动画的每一帧：把动画值交给ArcProgress并重绘
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ArcProgress arcProgress;

    ProgressUpdateListener(ArcProgress arcProgress) {
        this.arcProgress = arcProgress;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        arcProgress.animatedProgress = (Float) animation.getAnimatedValue();
        arcProgress.invalidate();
    }
}
