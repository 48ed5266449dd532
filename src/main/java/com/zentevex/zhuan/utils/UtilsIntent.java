/*
 * Starts the share screen with the title, content, image URL, link and type as intent extras;
 * article shares go to ShareActivityBaiDu and every other type goes to ShareActivity.
 */
package com.zentevex.zhuan.utils;

import android.content.Context;
import android.content.Intent;

import com.zentevex.zhuan.activity.ShareActivity;
import com.zentevex.zhuan.activity.ShareActivityBaiDu;
import com.zentevex.zhuan.preference.ConfigName;

public class UtilsIntent {
	/**
	 * 分享 分享标题 分享内容 分享图片 分享链接
	 * 
	 * @param context
	 * @param shareTitle
	 * @param shareContent
	 * @param shareImageUrl
	 * @param shareUrl
	 * @param shareType
	 */
	public static void getShare(Context context, String shareTitle,
			String shareContent, String shareImageUrl, String shareUrl,
			int shareType) {
		Intent intent = new Intent(
				context,
				shareType == ConfigName.SHARE_ARTICLE ? ShareActivityBaiDu.class : ShareActivity.class);
		// These extra keys must match the names the share activities read.
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("shareImageUrl", shareImageUrl);
		intent.putExtra("shareType", shareType);
		context.startActivity(intent);
	}
}
