// Stand-in for the maker's shared library: the image request handed to OnImageLoadListener.onPreHandle.
package com.duomai.common.http.image;

public interface IImageRequest {
}
