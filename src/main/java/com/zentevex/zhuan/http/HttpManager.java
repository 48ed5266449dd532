/*
 * Sends Volley requests through one shared queue and turns each response into the caller's type.
 * getGson, postGson and postString build an AppRequest and pass it to add, which turns off retries
 * and caching and tags the request with itself before queuing it. init must run before any of
 * them, because add uses the static queue. AppRequest sends the saved cookie, saves any new one
 * from the response, and hands the decoded body to the SimpleRequestCallback, which also receives
 * errors.
 */
package com.zentevex.zhuan.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UtilsJson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 请求：应答按 UTF-8 解码，String 原样交给回调，其他类型用 Gson 解析（解析失败得到 null）。
 */
public class HttpManager {

	/**
	 * Used by every request that add queues; each init call replaces it.
	 */
	public static RequestQueue mQueue;

	public static void init(Context context) {
		if (mQueue != null) {
			// Stops the old queue's dispatcher threads before the reference to it is dropped.
			mQueue.stop();
		}
		// The application context keeps the queue from holding on to an Activity.
		mQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static <T> Request<?> getGson(String url, Class<T> cls, Map<String, String> params, SimpleRequestCallback<T> callback) {
		return add(new AppRequest<T>(Request.Method.GET, url, cls, params, callback));
	}

	public static <T> Request<?> postGson(String url, Class<T> cls, Map<String, String> params, SimpleRequestCallback<T> callback) {
		return add(new AppRequest<T>(Request.Method.POST, url, cls, params, callback));
	}

	public static Request<?> postString(Map<String, String> params, String url, SimpleRequestCallback<String> callback) {
		return add(new AppRequest<String>(Request.Method.POST, url, String.class, params, callback));
	}

	private static <T> Request<T> add(Request<T> request) {
		// 不重试：提交类请求（兑换、夺宝）重发会重复执行
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		// Responses are neither served from nor stored in Volley's cache.
		request.setShouldCache(false);
		// 调用方用 mQueue.cancelAll(request) 取消，按 tag 匹配，所以 tag 就是请求本身
		request.setTag(request);
		return mQueue.add(request);
	}

	private static class AppRequest<T> extends Request<T> {
		private final Class<T> cls;
		private final Map<String, String> params;
		private final Response.Listener<T> listener;

		AppRequest(int method, String url, Class<T> cls, Map<String, String> params, SimpleRequestCallback<T> callback) {
			// The callback also serves as the error listener, so failures reach its
			// onErrorResponse.
			super(method, url, callback);
			this.cls = cls;
			this.params = params;
			this.listener = callback;
		}

		@Override
		protected Map<String, String> getParams() {
			// Form fields for the request body; a null or empty map adds no body parameters.
			return params;
		}

		@Override
		public Map<String, String> getHeaders() {
			String cookie = PreferenceManager.getCookie();
			// With no saved cookie, the request goes out without a Cookie header.
			if (TextUtils.isEmpty(cookie)) {
				return Collections.emptyMap();
			}
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", cookie);
			return headers;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Response<T> parseNetworkResponse(NetworkResponse response) {
			// Runs on a Volley worker thread; headers maps each name to one value, so only one
			// Set-Cookie value is seen here.
			String cookie = response.headers == null ? null : response.headers.get("Set-Cookie");
			if (!TextUtils.isEmpty(cookie)) {
				// Keeps only the name=value part, e.g. "sid=abc; Path=/" is saved as "sid=abc".
				PreferenceManager.setCookie(cookie.split(";")[0]);
			}
			T result = null;
			try {
				String body = new String(response.data, "UTF-8");
				// String requests skip JSON parsing; for other types, a decoding or parsing
				// exception leaves result null.
				result = cls == String.class ? (T) body : UtilsJson.getObject(body, cls);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A parse failure is still reported as success, so onResponse can receive null and
			// callers need to check for it.
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(T response) {
			if (listener != null) {
				listener.onResponse(response);
			}
		}
	}
}
