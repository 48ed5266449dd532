/*
 * Sets up each offer-wall and ad SDK the app uses with the current user id, so rewards are tied to
 * that user, and releases resources on exit. initAdveit does nothing for an empty id. The
 * AppConnect connection it opens is kept in a static field that onAppExit closes.
 */
package com.zentevex.zhuan.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.dow.android.DOW;
import cn.gm.tasklist.GMScoreCallBack;
import cn.gm.tasklist.OpenIntegralWall;

import com.baidu.mobads.appoffers.OffersManager;
import com.bb.dd.BeiduoPlatform;
import com.datouniao.AdPublisher.AppConnect;
import com.dc.wall.DianCai;
import com.yql.dr.sdk.DRSdk;
import com.zy.phone.SDKInit;
import com.zentevex.zhuan.MainActivity;
import com.zzwzhuanz.DevInit;

import net.youmi.android.AdManager;

public class UtilsAdvertisement {

	/**
	 * Shared between initAdveit and onAppExit; null until the first init with a non-empty user id.
	 */
	public static AppConnect instance;

	/**
	 * 初始化广告 用户的id Activity
	 * 
	 * @param activity
	 * @param userid
	 */
	public static void initAdveit(FragmentActivity activity, String userid) {
		if (!TextUtils.isEmpty(userid)) {
			// baidu广告
			OffersManager.setUserName(activity, userid);

			// 有米的广告
			AdManager.getInstance(activity).setEnableDebugLog(true);// 设置调试日志
			// 请替换为在有米官网申请的appid（appsecret）
			AdManager.getInstance(activity).init("YOUR_YOUMI_APP_ID",
					"YOUR_YOUMI_APP_SECRET");
			// Server callbacks and the custom user id are set before onAppLaunch, so the launch
			// runs with both in place.
			net.youmi.android.offers.OffersManager.getInstance(activity)
					.setUsingServerCallBack(true);
			net.youmi.android.offers.OffersManager.getInstance(activity)
					.setCustomUserId(userid);
			net.youmi.android.offers.OffersManager.getInstance(activity)
					.onAppLaunch();

			SDKInit.initAd(activity.getApplicationContext(),
					"YOUR_SDKINIT_APP_KEY", userid);

			DRSdk.initialize(activity.getApplicationContext(), false, userid);

			DianCai.initApp(activity.getApplicationContext(), "YOUR_DIANCAI_APP_ID",
					"YOUR_DIANCAI_APP_KEY");

			DianCai.setUserId(userid);

			OpenIntegralWall.setGbKeyCode(activity.getApplicationContext(),
					"YOUR_GM_KEY_CODE");

			OpenIntegralWall.initAndSetCallBack(activity, new GMScoreCallBack() {
				@Override
				public void onSuccess(Context context, String result) {

				}
			});

			BeiduoPlatform.setAppId(activity.getApplicationContext(), "YOUR_BEIDUO_APP_ID",
					"YOUR_BEIDUO_APP_SECRET");
			BeiduoPlatform.setUserId(userid);

			DevInit.initGoogleContext(activity, "YOUR_DEVINIT_APP_KEY");
			DevInit.setCurrentUserID(activity, userid);

			// 关闭旧的连接后重新获取
			if (instance != null) {
				// Closing before reassigning keeps a repeated initAdveit call from leaving the
				// earlier connection open.
				instance.close();
			}
			instance = AppConnect.getInstance(activity.getApplicationContext(),
					userid);

			DOW.getInstance(activity).init(userid);
		}
	}

	/**
	 * 退出时释放广告资源
	 * 
	 * @param activity
	 */
	public static void onAppExit(MainActivity activity) {
		// 有米广告
		net.youmi.android.offers.OffersManager.getInstance(activity).onAppExit();
		// The null check covers the case where initAdveit never ran or only got an empty id.
		if (instance != null) {
			instance.close();
		}
	}
}
