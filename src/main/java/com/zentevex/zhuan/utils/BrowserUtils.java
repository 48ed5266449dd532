/*
 * Opens a URL in one specific browser package.
 */
package com.zentevex.zhuan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {

	/** 用手机百度（com.baidu.searchbox）打开 url */
	public static void showShouJiBaiDuBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Limiting the intent to this package means no other browser is offered; if the package is
		// missing, startActivity throws and the error is only logged.
		intent.setPackage("com.baidu.searchbox");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logout.log("showShouJiBaiDuBrowser:" + e);
		}
	}
}
