/*
 * Base class for a pull-to-refresh header. The constructor adds one centred ImageView and a linear
 * interpolator, both final and visible to subclasses. Subclasses supply the image behaviour for
 * each state through the abstract methods, plus a default drawable resource id.
 */
package com.ixrirel.guanjia.ui.fragment.view.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrirel.guanjia.ui.fragment.view.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新的头部布局：居中一张加载图片，子类实现各状态下图片的变化
 */
public abstract class LoadingLayout extends FrameLayout {

	/**
	 * 加载图片
	 */
	protected final ImageView headerImage;

	/**
	 * 动画插值器
	 */
	protected final Interpolator animationInterpolator;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);
		headerImage = new ImageView(context);
		// WRAP_CONTENT with Gravity.CENTER keeps the image centred however tall the header is laid
		// out.
		addView(headerImage, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// A LinearInterpolator maps animation time to progress at a constant rate.
		animationInterpolator = new LinearInterpolator();
	}

	/**
	 * 设置加载图片后调用
	 */
	public abstract void setDrawable(Drawable imageDrawable);

	/**
	 * 下拉中，scaleOfLayout为下拉距离与头部高度之比
	 */
	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();

	protected abstract int getDefaultDrawableResId();
}
