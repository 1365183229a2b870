// Stand-in for the maker's shared library: callbacks of an image load.
package com.duomai.common.http.image;

import android.graphics.Bitmap;

public interface OnImageLoadListener {

	void onPreHandle(IImageRequest request);

	void onLoadFinish(Bitmap bitmap);

	void onloadFail();
}
