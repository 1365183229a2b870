/*
 * Adapts the image loader's listener to two abstract callbacks: a finished load passes its bitmap
 * to onBitmapLoaded, a failure calls onLoadFailed, and the pre-handle hook does nothing.
 */
package com.ixrirel.guanjia.http;

import android.graphics.Bitmap;

import com.duomai.common.http.image.IImageRequest;
import com.duomai.common.http.image.OnImageLoadListener;

public abstract class ImageLoadCallback implements OnImageLoadListener {
	public abstract void onLoadFailed();

	public abstract void onBitmapLoaded(Bitmap bitmap);

	@Override
	public void onPreHandle(IImageRequest iImageRequest) {

	}

	@Override
	public void onLoadFinish(Bitmap bitmap) {
		onBitmapLoaded(bitmap);
	}

	@Override
	public void onloadFail() {
		onLoadFailed();
	}
}
