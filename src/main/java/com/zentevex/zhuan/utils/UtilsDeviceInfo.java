/*
 * Static getters that read device and app details through App's context. Most wrap the lookup in
 * try/catch and return "" or 0 when it fails; getAndroid, getSDKVersion, getBrand and getModle
 * have no such guard.
 */
package com.zentevex.zhuan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.sim.CTelephoneManager;

/**
 * 请求公参里的设备信息。取不到（无权限等）时为空串。
 */
public class UtilsDeviceInfo {

	private static Context ctx() {
		return App.getAppContext();
	}

	/** wifi、2g、3g、4g、5g 或 none */
	public static String getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// No active network, or one that is not connected, reports none.
			if (ni == null || !ni.isConnected()) {
				return "none";
			}
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			// The subtype is read only for non-wifi networks; any mobile type not listed here,
			// such as UMTS or HSPA, falls to 3g.
			switch (ni.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4g";
				case TelephonyManager.NETWORK_TYPE_NR:
					return "5g";
				default:
					return "3g";
			}
		} catch (Exception e) {
			// Catches a missing context or service as well as permission errors.
			return "";
		}
	}

	public static String getDeviceIMEI() {
		try {
			// Needs the phone-state permission; a SecurityException ends up in the catch.
			String imei = ((TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroid() {
		// No try block here, so a null App context throws.
		String id = Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMacAddress() {
		try {
			// Gets the wifi service through the application context.
			String mac = ((WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** 清单 meta-data UMENG_CHANNEL 的渠道名 */
	public static String getChannel() {
		try {
			ApplicationInfo ai = ctx().getPackageManager().getApplicationInfo(ctx().getPackageName(), PackageManager.GET_META_DATA);
			// The meta-data value can be any type, so it is turned into text, e.g. an integer
			// channel becomes its decimal digits.
			Object channel = ai.metaData == null ? null : ai.metaData.get("UMENG_CHANNEL");
			return channel == null ? "" : channel.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAppVersionCode() {
		try {
			return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Returns 0 when the package info cannot be read.
			return 0;
		}
	}

	public static String getSDKVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModle() {
		return Build.MODEL;
	}

	/** SIM 信息的 JSON */
	public static String getSIMCardInfo() {
		try {
			// Uses App.sim when it is set, otherwise asks CTelephoneManager on every call.
			return UtilsJson.toJson(App.sim != null ? App.sim : CTelephoneManager.getIMSInfo(ctx()));
		} catch (Exception e) {
			return "";
		}
	}
}
