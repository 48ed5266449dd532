/*
 * Collects SIM identifiers into a new CTelephoneBean by trying several sources in turn. getIMSInfo
 * first copies CTelephoneInfo's values, then runs initSystemApi, initMtkDoubleSim,
 * initMtkDoubleSim2, initQualcommDoubleSim and initZXDoubleSim in that order. Each probe catches
 * its own exceptions and records its result in its group's flag, so an unsupported device just
 * leaves that group empty. The static simId_1 and simId_2 start at 0 and 1; initMtkDoubleSim2
 * replaces them with reflected values, which the Qualcomm probe and any later calls then use.
 */
package com.zentevex.zhuan.sim;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 双卡兼容新
 */
public class CTelephoneManager {

	/**
	 * These are shared across calls, and getIMSInfo is synchronized but the public init methods
	 * are not.
	 */
	private static Integer simId_1 = 0;
	private static Integer simId_2 = 1;
	private static TelephonyManager tm;

	/**
	 * If CTelephoneInfo.getInstance returns null, the caller gets an empty bean with all defaults.
	 */
	public synchronized static CTelephoneBean getIMSInfo(Context mContext) {
		CTelephoneBean bean = new CTelephoneBean();

		CTelephoneInfo telephonyInfo = CTelephoneInfo.getInstance(mContext);
		if (telephonyInfo != null) {
			telephonyInfo.setCTelephoneInfo();
			// 获取双卡关键信息
			try {
				// 双卡信息
				bean.setDefaultImeiSIM1(telephonyInfo.getImeiSIM1());
				bean.setDefaultImeiSIM2(telephonyInfo.getImeiSIM2());
				// 双卡MNC获取
				bean.setDefaultiNumeric1(telephonyInfo.getINumeric1());
				bean.setDefaultiNumeric2(telephonyInfo.getINumeric2());
				// 获取网络连接状态
				bean.setDefaultnetwork1(telephonyInfo.isDataConnected1());
				bean.setDefaultnetwork2(telephonyInfo.isDataConnected2());
				// 当前SIM卡的装态
				bean.setDefaultIsSIM1Ready(telephonyInfo.isSIM1Ready());
				bean.setDefaultIsSIM2Ready(telephonyInfo.isSIM2Ready());
				bean.setDefaultIsDualSIM(telephonyInfo.isDualSim());
			} catch (Exception e) {

			}

			// The probe order matters: ChipName keeps the last writer's value, and
			// initMtkDoubleSim2 rewrites the MTK fields and flag after initMtkDoubleSim has set
			// them.
			try {
				// 系统接口
				initSystemApi(bean, mContext);

				// 联发科双SIM双待兼容接口
				initMtkDoubleSim(bean, mContext);

				// 联发科双SIM双待兼容接口2.
				initMtkDoubleSim2(bean, mContext);

				// 高通双SIM双待兼容接口
				initQualcommDoubleSim(bean, mContext);

				// 中兴双SIM双待兼容接口
				initZXDoubleSim(bean, mContext);
			} catch (Exception e) {

			}
		}

		return bean;
	}

	// 初始化联发科双卡接口
	public static void initMtkDoubleSim(CTelephoneBean bean, Context mContext) {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");

			Field GEMINI_SIM_1 = phoneClass.getField("GEMINI_SIM_1");
			GEMINI_SIM_1.setAccessible(true);
			// These bean ids come from the reflected constants, but the IMSI, IMEI and phone-type
			// calls below pass the static simId_1 and simId_2, which on a first call are still 0
			// and 1.
			bean.setMTKSimId_1((Integer) GEMINI_SIM_1.get(null));

			Field GEMINI_SIM_2 = phoneClass.getField("GEMINI_SIM_2");
			GEMINI_SIM_2.setAccessible(true);
			bean.setMTKSimId_2((Integer) GEMINI_SIM_2.get(null));

			Method mt = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", new Class[] { int.class });
			// 2.获取手机的IMSI:getSubscriberIdGemini
			// 加入 READ_PHONE_STATE 权限
			bean.setMTKImsi_1((String) mt.invoke(tm, simId_1));
			bean.setMTKImsi_2((String) mt.invoke(tm, simId_2));

			// 3.获取手机的IMEI码:getDeviceIdGemini
			// 需要加入 READ_PHONE_STATE 权限
			Method m2 = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", new Class[] { int.class });
			bean.setMTKImei_1((String) m2.invoke(tm, simId_1));
			bean.setMTKImei_2((String) m2.invoke(tm, simId_2));

			// 4.获取手机类型
			Method m3 = TelephonyManager.class.getDeclaredMethod("getPhoneTypeGemini", new Class[] { int.class });
			bean.setMTKPhoneType_1(((Integer) m3.invoke(tm, simId_1)));
			bean.setMTKPhoneType_2(((Integer) m3.invoke(tm, simId_2)));

			// 获取IMSI
			if (TextUtils.isEmpty(bean.getMTKImsi_1()) && !TextUtils.isEmpty(bean.getMTKImsi_2())) {
				bean.setMTKDefaultImsi(bean.getMTKImsi_2());
			}
			if (TextUtils.isEmpty(bean.getMTKImsi_2()) && !TextUtils.isEmpty(bean.getMTKImsi_1())) {
				bean.setMTKDefaultImsi(bean.getMTKImsi_1());
			}
			// This is reached only if every reflective call above succeeded; a failure partway
			// keeps the MTK values already set but leaves the flag false.
			bean.setChipName("MTK芯片");
			bean.setMtkDoubleSim(true);
		} catch (Exception e) {
			bean.setMtkDoubleSim(false);
		}
	}

	// 初始化联发科双卡接口2
	public static void initMtkDoubleSim2(CTelephoneBean bean, Context mContext) {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// 1.获取sim卡的Id
			Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
			Field GEMINI_SIM_1 = phoneClass.getField("GEMINI_SIM_1");
			GEMINI_SIM_1.setAccessible(true);
			// Writing the statics here changes the indices that initQualcommDoubleSim uses right
			// after, and that initMtkDoubleSim uses on later calls.
			simId_1 = (Integer) GEMINI_SIM_1.get(null);
			Field GEMINI_SIM_2 = phoneClass.getField("GEMINI_SIM_2");
			GEMINI_SIM_2.setAccessible(true);
			simId_2 = (Integer) GEMINI_SIM_2.get(null);
			Method mt2 = TelephonyManager.class.getMethod("getDefault", new Class[] { int.class });
			TelephonyManager tm1 = (TelephonyManager) mt2.invoke(tm, simId_1);
			TelephonyManager tm2 = (TelephonyManager) mt2.invoke(tm, simId_2);
			bean.setMTKImsi_1(tm1.getSubscriberId());
			bean.setMTKImsi_2(tm2.getSubscriberId());
			bean.setMTKImei_1(tm1.getDeviceId());
			bean.setMTKImei_2(tm2.getDeviceId());
			bean.setChipName("MTK芯片2");
			bean.setMtkDoubleSim(true);
		} catch (Exception e) {
			bean.setMtkDoubleSim(false);
		}
	}

	// 中兴展讯初始化
	// android.permission.READ_PHONE_STATE(权限)
	public static void initZXDoubleSim(CTelephoneBean bean,
			Context mContext) {
		try {

			Class<?> clazz = Class.forName("com.android.internal.telephony.PhoneFactory");
			Method m1 = clazz.getMethod("getServiceName", new Class[] { String.class, int.class });
			String spreadTmService = (String) m1.invoke(clazz, new Object[] { Context.TELEPHONY_SERVICE, 1 });
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);// 第一张卡
			// Only the first card is guarded by the permission check; an exception from the
			// second-card reads goes to the catch and leaves ZXDoubleSim false.
			if (mContext.checkCallingOrSelfPermission(READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				bean.setZXImsi_1(tm.getSubscriberId());
				bean.setZXImei_1(tm.getDeviceId());
			}
			TelephonyManager tm0 = (TelephonyManager) mContext.getSystemService(spreadTmService); // 第二张卡
			bean.setZXImsi_2(tm0.getSubscriberId());
			bean.setZXImei_2(tm0.getDeviceId());
			bean.setChipName("展讯芯片");
			bean.setZXDoubleSim(true);
		} catch (Exception e) {
			bean.setZXDoubleSim(false);
		}
	}

	// Qualcomm 四个api接口
	// getDeviceId、getSubscriberId、getPreferredDataSubscription和isMultiSimEnabled
	public static void initQualcommDoubleSim(CTelephoneBean bean,
			Context mContext) {
		try {
			// API 方法
			Class<?> MSimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
			Object obj = mContext.getSystemService("phone_msim");
			Method getDeviceId = MSimTelephonyManagerClass.getMethod("getDeviceId", new Class[] { int.class });
			Method getSubscriberId = MSimTelephonyManagerClass.getMethod("getSubscriberId", new Class[] { int.class });
			bean.setGTImei_1((String) getDeviceId.invoke(obj, simId_1));
			bean.setGTImei_2((String) getDeviceId.invoke(obj, simId_2));
			bean.setGTImsi_1((String) getSubscriberId.invoke(obj, simId_1));
			bean.setGTImsi_2((String) getSubscriberId.invoke(obj, simId_2));

			// These defaults of 0 and false stay when either method is missing, and they are only
			// recorded inside the ChipName text.
			boolean flag = false;
			int datasubscription = 0;
			try {
				Method getPreferredDataSubscription = MSimTelephonyManagerClass.getMethod("getPreferredDataSubscription");
				Method isMultiSimEnabled = MSimTelephonyManagerClass.getMethod("isMultiSimEnabled");
				datasubscription = (Integer) getPreferredDataSubscription.invoke(obj);
				flag = (Boolean) isMultiSimEnabled.invoke(obj);
			} catch (Exception e) {

			}
			bean.setChipName("高通芯片-getPreferredDataSubscription:" + datasubscription + ",flag:" + flag);

			bean.setGTDoubleSim(true);
		} catch (Exception e) {
			e.printStackTrace();
			bean.setGTDoubleSim(false);
		}
	}

	// 双卡获取android_api接口
	public static void initSystemApi(CTelephoneBean bean,
			Context mContext) {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the permission, both Api fields stay null and the single-card branch below
			// is skipped.
			if (mContext.checkCallingOrSelfPermission(READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				bean.setApiImei1(tm.getDeviceId());
				bean.setApiImsi1(tm.getSubscriberId());

			}
		} catch (Exception e) {
		}

		// An IMSI of at least 10 characters counts as the single-card case, and the ChipName set
		// here is replaced by any later probe that succeeds.
		if (!TextUtils.isEmpty(bean.getApiImsi1()) && bean.getApiImsi1().length() >= 10) {
			bean.setChipName("单卡芯片");
			bean.setApiImei2("没有");
			bean.setApiImsi2("没有");
		}
	}
}
