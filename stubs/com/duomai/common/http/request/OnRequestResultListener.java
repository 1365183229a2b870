// Stand-in for the maker's shared library: callbacks of RequestManager.startRequest, all on the main thread.
package com.duomai.common.http.request;

import org.json.JSONObject;

public interface OnRequestResultListener {

	/** Before the request is sent. */
	void onPreHandle(IBusinessRequest request);

	/** The reply body as JSON. */
	void onResult(JSONObject data);

	/** No usable reply: 70000001 no reply, 70000002 no network, 70000004 timeout, 70000007 parse error. */
	void onError(int code, String msg);
}
