/*
 * Uses one shared xUtils HttpUtils instance for file downloads and form POSTs, and returns the
 * HttpHandler so callers can track or cancel the transfer.
 */
package com.zentevex.zhuan.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * xUtils 下载与表单（含文件）上传。
 */
public class HttpManagerDownload {

	private static final HttpUtils httpUtils = new HttpUtils();

	/**
	 * autoResume continues a partial file at target; autoRename lets xUtils take the file name
	 * from the response.
	 */
	public static HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		return httpUtils.download(url, target, autoResume, autoRename, callBack);
	}

	public static HttpHandler<String> post(RequestParams params, String url, RequestCallBack<String> callBack) {
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
