/*
 * Requests a batch of native feed ads from the Baidu SDK and appends whatever loads to the shared
 * App.mNativeResponse list, where other code picks them up; nothing is returned to the caller. The
 * single BaiduNative client is kept in a static field, created on the first call and reused by
 * every later request.
 */
package com.zentevex.zhuan.ad.util;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsArticleThumb;

import java.util.EnumSet;
import java.util.List;

public class BaiduNativeUtils {
	private static BaiduNative baiduNative;

	public static synchronized void fetchBaiDuAd(final Context context) {
		if (context == null) {
			return;
		}
		// Built only once per process, so the listener keeps the context from the first call, and
		// later contexts serve only the null check above.
		if (baiduNative == null) {
			baiduNative = new BaiduNative(context, "YOUR_BAIDU_AD_PLACE_ID",
					new BaiduNative.BaiduNativeNetworkListener() {
						@Override
						public void onNativeFail(NativeErrorCode errorCode) {
							if (context != null) {
								Logout.log("百度信息流分栏: 获取失败"+ errorCode);
							}
						}

						@Override
						public void onNativeLoad(
								List<NativeResponse> nativeResponses) {
							if (nativeResponses != null
									&& !nativeResponses.isEmpty()) {
								// If the shared list is null, the loaded ads are dropped and only
								// logged.
								if (App.mNativeResponse != null) {
									App.mNativeResponse.addAll(nativeResponses);
									Logout.log("百度信息流分栏: 获取"+ nativeResponses.size() + " 条广告");
								} else {
									Logout.log("百度信息流分栏2: 获取失败");
								}
							}
						}
					});
		}
		// Asks for up to 30 ads whose image size comes from UtilsArticleThumb at a factor of 1.0.
		RequestParameters requestParameters = new RequestParameters.Builder()
				.keywords(
						"游戏,职场,金融,微信,健康,职场,旅游,育儿,教育,科技,财经,汽车,体育,星座,时尚,情感,娱乐,生活,探索,宠物,社会")
				.picWidth(UtilsArticleThumb.getAdWidth(1.0f))
				.picHeight(UtilsArticleThumb.getAdHeight(1.0f)).setAdCount(30)
				.setAdsType(3)

				.desiredAssets(
						EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
								RequestParameters.NativeAdAsset.DESC,
								RequestParameters.NativeAdAsset.ICON_IMAGE,
								RequestParameters.NativeAdAsset.MAIN_IMAGE))
				.confirmDownloading(false).build();

		baiduNative.makeRequest(requestParameters);
	}

}
