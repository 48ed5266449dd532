/*
 * Sends share requests to QQ, Qzone and WeChat and handles the follow-up. Each share method first
 * stores a channel code in App.Share_TYPE (1 WeChat timeline, 2 WeChat chat, 4 Qzone, 5 QQ). When
 * getShare is called afterwards, it reads that code, bumps a per-channel counter in preferences
 * for codes 1 and 4 only, and then posts the requests built by UtilsUrl.postshare. WeChat
 * thumbnails come from the image loader's disk cache through readBitmapFromFile, with a bundled
 * icon as the fallback.
 */
package com.zentevex.zhuan.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.preference.ConfigName;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.wxapi.WXAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class UtilsShare {

	/**
	 * Edge length in pixels of the square WeChat thumbnail; width and height are both scaled to
	 * it, so non-square images are stretched.
	 */
	public static final int THUMB_SIZE = 100;

	public static String Share_TYPE2;

	public static void setShareQqKongjian(Activity context, Tencent mTencent, String title,
			String text, String imgurl, String afterUrl,
			IUiListener qqShareListener) {

		final Bundle params = new Bundle();

		// Set before the SDK call so that getShare can tell which channel was used.
		App.Share_TYPE = 4;

		params.putInt("req_type", 1);

		params.putString("title", title);

		params.putString("summary", text);

		params.putString("targetUrl", afterUrl);

		params.putString("appName",
				context.getResources().getString(R.string.app_name));

		ArrayList<String> imageUrls = new ArrayList<String>();

		imageUrls.add(imgurl);
		// Qzone takes imageUrl as a string list, so the single URL is wrapped in a one-element
		// list, whereas setShareQq passes it as a plain string.
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(context, params, qqShareListener);
	}

	public static void setShareQq(Activity context, Tencent mTencent,
			String title, String text, String imgurl, String afterurl,
			IUiListener qqShareListener) {

		final Bundle params = new Bundle();

		App.Share_TYPE = 5;

		params.putString("title", title);

		params.putString("summary", text);

		params.putString("targetUrl", afterurl);

		params.putString("imageUrl", imgurl);

		params.putInt("req_type", 1);

		params.putString("appName", context
				.getResources().getString(R.string.app_name));

		mTencent.shareToQQ(context, params, qqShareListener);
	}

	/**
	 * 微信分享
	 * 
	 * @param title
	 * @param desc
	 * @param afterurl
	 * @param image
	 * @param iswxch
	 *            true 好友 false 朋友圈
	 * @param iwxAPI
	 * @param success
	 */
	public static void setShareWx(String title, String desc, String afterurl,
			String image, boolean iswxch, IWXAPI iwxAPI, Runnable success) {

		if (iwxAPI == null) {

			UtilsToast.toastShort(R.string.fenxiangshibai);

			return;
		}

		if (!iwxAPI.isWXAppInstalled()) {

			UtilsToast.toastShort(R.string.weianzhuangzuixinban);

			return;
		}

		
		App.Share_TYPE = (iswxch) ? 2 : 1;

		WXWebpageObject webpage = new WXWebpageObject();

		WXMediaMessage msg = new WXMediaMessage(webpage);

		webpage.webpageUrl = afterurl;

		msg.title = title;

		msg.description = desc;

		try {

			Bitmap thumb;

			// An empty image goes straight to the bundled icon. On a cache miss,
			// readBitmapFromFile returns null, createScaledBitmap then throws, and the catch below
			// supplies the same icon.
			if (!TextUtils.isEmpty(image))

				thumb = readBitmapFromFile(image);

			else

				thumb = BitmapFactory.decodeResource(App.getAppResource(),
						R.drawable.share_fail_icon);

			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);

			thumb.recycle();

			msg.thumbData = UtilsImage.bitmapToBytes(thumbBmp, true);

		} catch (Exception e) {

			Bitmap thumb = BitmapFactory.decodeResource(
					App.getAppResource(),
					R.drawable.share_fail_icon);

			msg.thumbData = UtilsImage.bitmapToBytes(thumb, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		// The current time in milliseconds serves as the transaction ID, and the success callback
		// is registered in WXAction under the same string.
		req.transaction = String.valueOf(System.currentTimeMillis());

		req.message = msg;

		req.scene = (iswxch) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		if (success != null) {

			WXAction.getInstance().append(req.transaction, success);
		}

		boolean send = iwxAPI.sendReq(req);

		if (!send)

			UtilsToast.toastShort(R.string.fenxiangshibai);
	}

	public static void getShare() {

		try {

			int share_type = App.Share_TYPE;

			// Counting is separate from posting: any exception while counting is swallowed, so the
			// server requests below are still sent.
			if (share_type == 1 || share_type == 4) {

				// 分享次数计数项：1 -> 4，4 -> 5
				int configKey = (share_type == 1) ? ConfigName.SHARE_WX_PYQ_COUNT : ConfigName.SHARE_QZONE_COUNT;

				int count = PreferenceManager.getConfigNameInt(configKey);

				// A stored -1 becomes 1 instead of 0; otherwise the count rises by one, e.g. 3
				// becomes 4.
				PreferenceManager.setConfigNameInt(configKey,

						(count == -1 ? 1 : ++count));
			}

		} catch (Exception e) {
		}

		Map<String, TreeMap<String, String>> map = UtilsUrl.postshare();

		if (map != null) {

			// Sends one POST per map entry, each with its key and its TreeMap of fields; a null
			// map sends nothing.
			for (String key : map.keySet()) {

				TreeMap<String, String> postdata = map.get(key);

				HttpManager.postString(postdata, key,
						new SimpleRequestCallback<String>() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Logout.log("getShare:" + error.toString());
							}

							@Override
							public void onResponse(String content) {
								super.onResponse(content);
								Logout.log("getShare:" + content);

								// Navigation runs only while the activity held in App is still
								// alive, because the response can arrive after it has finished.
								if (App.activity != null
										&& !App.activity.isFinishing()) {
									App.activity.OnNavigation(12, null);
								}
							}
						});
			}

		}

	}

	/**
	 * 从图片缓存文件中获取图片
	 * 
	 */

	public static Bitmap readBitmapFromFile(String imgpath) {

		// The image string is used as the disk-cache key, so this only finds images that the image
		// loader has already stored.
		File file = ImageLoader.getInstance().getDiskCache().get(imgpath).getAbsoluteFile();

		Bitmap bmp = null;

		if (file.exists()) {

			BitmapFactory.Options opt = new BitmapFactory.Options();

			// RGB_565 uses two bytes per pixel instead of four, which halves memory for a
			// thumbnail that is scaled down anyway.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;

			opt.inPurgeable = true;

			opt.inInputShareable = true;

			bmp = BitmapFactory.decodeFile(file.toString(), opt);
		}

		return bmp;
	}
}
