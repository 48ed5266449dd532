/*
 * Sets up a WebView's settings and hands its downloads to other apps through a VIEW intent.
 */
package com.zentevex.zhuan.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UtilsWebView {

	public static void initWebviewSetting(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Together with overview mode, this lays pages out at viewport width and then zooms out to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
	}

	/** 网页里的下载交给系统处理 */
	public static void initDownloadListener(final WebView webView) {
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK allows starting from a non-Activity context; if no app can handle the
				// URL, the exception is only logged.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					webView.getContext().startActivity(intent);
				} catch (Exception e) {
					Logout.log("download:" + e);
				}
			}
		});
	}
}
