/*
 * Collects per-slot SIM details (device ID, operator code, SIM state, data state) by calling
 * TelephonyManager methods through reflection, so per-slot methods that don't exist are simply
 * skipped. getInstance builds a new holder each time, and setCTelephoneInfo must run before the
 * getters, which otherwise return null or false. slot and call swallow every reflection failure
 * and return null, so a method that is missing just leaves that value empty.
 */
package com.zentevex.zhuan.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 双卡信息：按卡槽反射调用 xxxGemini(int) 或 xxx(int)，卡1 再用单卡接口兜底。
 */
public class CTelephoneInfo {

	private final TelephonyManager tm;
	private String imeiSIM1, imeiSIM2, iNumeric1, iNumeric2;
	private boolean isSIM1Ready, isSIM2Ready, dataConnected1, dataConnected2, dualSim;

	private CTelephoneInfo(TelephonyManager tm) {
		this.tm = tm;
	}

	/** 无电话服务时返回 null */
	public static CTelephoneInfo getInstance(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : new CTelephoneInfo(tm);
	}

	public void setCTelephoneInfo() {
		imeiSIM1 = str(slot("getDeviceId", 0));
		imeiSIM2 = str(slot("getDeviceId", 1));
		iNumeric1 = str(slot("getSimOperator", 0));
		iNumeric2 = str(slot("getSimOperator", 1));
		// 单卡机的按卡槽接口可能答 UNKNOWN，所以卡1 也看单卡接口
		isSIM1Ready = Integer.valueOf(TelephonyManager.SIM_STATE_READY).equals(slot("getSimState", 0))
				|| Integer.valueOf(TelephonyManager.SIM_STATE_READY).equals(call("getSimState"));
		// Comparing against a boxed constant makes a null result count as not ready. Slot 1 has no
		// single-SIM fallback, so it stays false when no per-slot method answers.
		isSIM2Ready = Integer.valueOf(TelephonyManager.SIM_STATE_READY).equals(slot("getSimState", 1));
		dataConnected1 = Integer.valueOf(TelephonyManager.DATA_CONNECTED).equals(slot("getDataState", 0));
		dataConnected2 = Integer.valueOf(TelephonyManager.DATA_CONNECTED).equals(slot("getDataState", 1));
		Object count = call("getPhoneCount");
		// Uses the platform's phone count when that method exists; otherwise, having a second
		// device ID counts as dual SIM.
		dualSim = count instanceof Integer ? (Integer) count > 1 : imeiSIM2 != null;
	}

	/** 卡槽 slot 的值：先 name+"Gemini"(int)，再 name(int)，卡1 最后用无参的 name() */
	private Object slot(String name, int slot) {
		for (String n : new String[] { name + "Gemini", name }) {
			try {
				Object v = TelephonyManager.class.getMethod(n, int.class).invoke(tm, slot);
				// A null result moves on to the next method name instead of stopping.
				if (v != null) return v;
			} catch (Throwable e) {
			}
		}
		// Only slot 0 falls back to the method without arguments.
		return slot == 0 ? call(name) : null;
	}

	private Object call(String name) {
		try {
			return TelephonyManager.class.getMethod(name).invoke(tm);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String str(Object o) {
		return o == null ? null : o.toString();
	}

	public String getImeiSIM1() { return imeiSIM1; }

	public String getImeiSIM2() { return imeiSIM2; }

	public String getINumeric1() { return iNumeric1; }

	public String getINumeric2() { return iNumeric2; }

	public boolean isDataConnected1() { return dataConnected1; }

	public boolean isDataConnected2() { return dataConnected2; }

	public boolean isSIM1Ready() { return isSIM1Ready; }

	public boolean isSIM2Ready() { return isSIM2Ready; }

	public boolean isDualSim() { return dualSim; }
}
