// Stand-in for the maker's shared library: marker type of a parsed reply (entity classes implement it).
package com.duomai.common.http.request;

public interface IRequestResult {
}
