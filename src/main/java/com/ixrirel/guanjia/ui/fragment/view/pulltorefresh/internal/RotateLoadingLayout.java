/*
 * Rotates the header image of a pull-to-refresh loading layout. While the user pulls, onPullImpl
 * turns the image through a matrix around the pivot recorded by setDrawable. Once refreshing
 * starts, an endless rotate animation spins the image, and resetImpl stops that animation and
 * returns the matrix to identity.
 */
package com.ixrirel.guanjia.ui.fragment.view.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.ui.fragment.view.pulltorefresh.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayout {

	/**
	 * Each 720 degree cycle takes this many milliseconds, so the image spins two full turns every
	 * 1.2 seconds.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;
	
	/**
	 * 图片矩阵
	 */
	private final Matrix imageMatrix;
	
	private final boolean rotateEnabled;
	private float pivotX, pivotY;
	
	/**
	 * 转动动画
	 */
	private final Animation rotateAnimation;
	

	public RotateLoadingLayout(Context context, 
				PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		
		super(context, mode, scrollDirection, attrs);
		
		//旋转已启用
		rotateEnabled = attrs.getBoolean(15, true);

		//图片按矩阵变换
		headerImage.setScaleType(ImageView.ScaleType.MATRIX);
		//初始化矩阵
		imageMatrix = new Matrix();
		//设置矩阵
		headerImage.setImageMatrix(imageMatrix);
		
		
		// Pivots at the view's own center, while the pull rotation pivots on the drawable's
		// center.
		rotateAnimation = new RotateAnimation(0, 720, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(animationInterpolator);
		rotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		
	}

	@Override
	public void setDrawable(Drawable imageDrawable) {
		// Only records the pivot, and a null drawable keeps the previous one. Math.round gives
		// whole pixels, so a 25 px wide drawable gives pivotX 13.
		if (null != imageDrawable) {
			
			//获取宽度的一半
			pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			//获取高度的一半
			pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
			
		}
		
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// In the second branch the angle stays 0 until scale 0.5 and then climbs: scale 0.75 gives
		// 0.75*360-180 = 90, and scale 1 or more is clamped to 180.
		float angle;
		//启用时按0到90度转动
		if (rotateEnabled) {
			angle = scaleOfLayout * 90f;
		} else {
			//否则就按0到180转动
			angle =  Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		//设置旋转角度
		imageMatrix.setRotate(angle, pivotX, pivotY);
		//设置加载图片的变换矩阵
		headerImage.setImageMatrix(imageMatrix);
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@Override
	protected void refreshingImpl() {
		headerImage.startAnimation(rotateAnimation);
	}

	@Override
	protected void releaseToRefreshImpl() {
	}

	@Override
	protected void resetImpl() {
		headerImage.clearAnimation();
		resetImageRotation();
	}

	private void resetImageRotation() {
		if (null != imageMatrix) {
			imageMatrix.reset();
			headerImage.setImageMatrix(imageMatrix);
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}
}
