// Stand-in for the maker's shared library: placeholder images of an image load.
package com.duomai.common.http.image;

public class ImageRequestOption {

	private int defaultImage;

	private int errorImage;

	/** Shown while loading. */
	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	/** Shown when loading fails. */
	public void setErrorImage(int errorImage) {
		this.errorImage = errorImage;
	}
}
