// Stand-in for the maker's shared library's RequestManager: form POST over HttpURLConnection with session cookies, the JSON reply handed to the listener on the main thread.
package com.duomai.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duomai.common.http.request.IBusinessRequest;
import com.duomai.common.http.request.OnRequestResultListener;
import com.duomai.common.threadpool.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestManager implements IBusinessRequest {

	private static final int NO_REPLY = 70000001;
	private static final int NO_NETWORK = 70000002;
	private static final int TIMEOUT = 70000004;
	private static final int PARSE_ERROR = 70000007;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** The session's cookies, kept until clearCookies. */
	private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	/** Sent with every request. */
	private static Map<String, String> baseParms = new HashMap<String, String>();

	private final Context context;

	private RequestManager(Context context) {
		this.context = context;
	}

	public static RequestManager getRequest(Context context) {
		return new RequestManager(context);
	}

	public static void setBaseParms(Map<String, String> parms) {
		baseParms = parms;
	}

	public static void clearCookies(Context context) {
		COOKIES.getCookieStore().removeAll();
	}

	public void startRequest(String url, OnRequestResultListener listener) {
		startRequest(url, null, listener);
	}

	/**
	 * Posts the base parameters and params (may be null) to url; the listener hears onPreHandle,
	 * then onResult or onError, on the main thread.
	 */
	public void startRequest(final String url, Map<String, String> params, final OnRequestResultListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPreHandle(RequestManager.this);
			}
		});
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			postError(handler, listener, NO_NETWORK, "网络无连接，请稍后再试");
			return;
		}
		final Map<String, String> form = new HashMap<String, String>(baseParms);
		if (params != null) {
			form.putAll(params);
		}
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					body = post(url, form);
				} catch (SocketTimeoutException e) {
					postError(handler, listener, TIMEOUT, "网络连接超时");
					return;
				} catch (IOException e) {
					postError(handler, listener, NO_REPLY, "网络连接异常");
					return;
				}
				if (body == null || body.trim().isEmpty()) {
					postError(handler, listener, NO_REPLY, "网络连接异常");
					return;
				}
				final JSONObject result;
				try {
					result = new JSONObject(body);
				} catch (JSONException e) {
					postError(handler, listener, PARSE_ERROR, "解析出错");
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(result);
					}
				});
			}
		});
	}

	/**
	 * The reply body, or null for an HTTP error status.
	 */
	private static String post(String url, Map<String, String> form) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		byte[] out = query.toString().getBytes("UTF-8");
		URI uri = URI.create(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			List<String> cookies = COOKIES.get(uri, new HashMap<String, List<String>>()).get("Cookie");
			if (cookies != null && !cookies.isEmpty()) {
				connection.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
			}
			connection.setFixedLengthStreamingMode(out.length);
			OutputStream os = connection.getOutputStream();
			os.write(out);
			os.close();
			int status = connection.getResponseCode();
			COOKIES.put(uri, connection.getHeaderFields());
			if (status >= 400) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static void postError(Handler handler, final OnRequestResultListener listener, final int code, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(code, msg);
			}
		});
	}
}
