// Stand-in for the maker's shared library: the request handed to OnRequestResultListener.onPreHandle.
package com.duomai.common.http.request;

public interface IBusinessRequest {
}
