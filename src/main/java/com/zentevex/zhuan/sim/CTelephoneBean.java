/*
 * Plain holder for the SIM identifiers that CTelephoneManager.getIMSInfo collects, grouped by
 * field prefix: Default values come from CTelephoneInfo, Api values from the standard
 * TelephonyManager, and GT, MTK and ZX values from separate reflective probes. Each of the GT, MTK
 * and ZX groups has a boolean flag that a probe sets true only when it finishes without an
 * exception. Because ChipName is shared, it holds the name written by the last branch or probe
 * that reached its setter. Unset fields keep Java defaults: null, false or 0.
 */
package com.zentevex.zhuan.sim;

public class CTelephoneBean {
	/**
	 * Filled from CTelephoneInfo.getImeiSIM1; if an earlier CTelephoneInfo getter in the same try
	 * throws, this and the later Default fields stay at their defaults.
	 */
	private String DefaultImeiSIM1;
	private String DefaultImeiSIM2;
	/**
	 * Copied from CTelephoneInfo.getINumeric1 with no parsing, so it stays a String.
	 */
	private String DefaultiNumeric1;
	private String DefaultiNumeric2;
	/**
	 * Copied from CTelephoneInfo.isDataConnected1; it is false both when not connected and when
	 * the copy was never reached.
	 */
	private boolean Defaultnetwork1;
	private boolean Defaultnetwork2;
	private boolean DefaultIsSIM1Ready;
	private boolean DefaultIsSIM2Ready;
	private boolean DefaultIsDualSIM;
	/**
	 * Overwritten in call order by initSystemApi's single-card branch, then the MTK, Qualcomm and
	 * ZX probes, so the last one to succeed decides the value.
	 */
	private String ChipName;
	/**
	 * Filled only when READ_PHONE_STATE is granted; with it, an IMSI of at least 10 characters
	 * also fills the second Api fields with a fixed placeholder.
	 */
	private String ApiImei1;
	private String ApiImei2;
	private String ApiImsi1;
	/**
	 * Read and written through getApiImsi2 and setApiImsi2, like the other Api fields.
	 */
	private String apiImsi2;
	/**
	 * Stays true even if getPreferredDataSubscription or isMultiSimEnabled fail, since those two
	 * calls have their own catch.
	 */
	private boolean GTDoubleSim;
	private int GTSimId_1;
	private int GTSimId_2;
	private String GTImei_1;
	private String GTImei_2;
	private String GTImsi_1;
	private String GTImsi_2;
	/**
	 * Written by both MTK probes; the second probe runs later, so its outcome replaces the first
	 * one's.
	 */
	private boolean MtkDoubleSim;
	/**
	 * Holds the reflected Phone.GEMINI_SIM_1 value, while the first MTK probe queries IMSI and
	 * IMEI with CTelephoneManager's static indices instead.
	 */
	private int MTKSimId_1;
	private int MTKSimId_2;
	private String MTKImsi_1;
	private String MTKImsi_2;
	private String MTKImei_1;
	private String MTKImei_2;
	/**
	 * Set from the reflected getPhoneTypeGemini result for the first index; only the first MTK
	 * probe writes it.
	 */
	private int MTKPhoneType_1;
	private int MTKPhoneType_2;
	/**
	 * Set only when exactly one MTK IMSI is empty. For example, empty and "X" gives "X", but two
	 * empty or two non-empty IMSIs leave it null.
	 */
	private String MTKDefaultImsi;
	/**
	 * Stays false when the second-card service lookup or any read on it throws, even if the
	 * first-card ZX fields were already filled.
	 */
	private boolean ZXDoubleSim;
	private String ZXImsi_1;
	private String ZXImsi_2;
	private String ZXImei_1;
	private String ZXImei_2;
	public String getDefaultImeiSIM1() {
		return DefaultImeiSIM1;
	}
	public void setDefaultImeiSIM1(String defaultImeiSIM1) {
		DefaultImeiSIM1 = defaultImeiSIM1;
	}
	public String getDefaultImeiSIM2() {
		return DefaultImeiSIM2;
	}
	public void setDefaultImeiSIM2(String defaultImeiSIM2) {
		DefaultImeiSIM2 = defaultImeiSIM2;
	}
	public String getDefaultiNumeric1() {
		return DefaultiNumeric1;
	}
	public void setDefaultiNumeric1(String defaultiNumeric1) {
		DefaultiNumeric1 = defaultiNumeric1;
	}
	public String getDefaultiNumeric2() {
		return DefaultiNumeric2;
	}
	public void setDefaultiNumeric2(String defaultiNumeric2) {
		DefaultiNumeric2 = defaultiNumeric2;
	}
	public boolean isDefaultnetwork1() {
		return Defaultnetwork1;
	}
	public void setDefaultnetwork1(boolean defaultnetwork1) {
		Defaultnetwork1 = defaultnetwork1;
	}
	public boolean isDefaultnetwork2() {
		return Defaultnetwork2;
	}
	public void setDefaultnetwork2(boolean defaultnetwork2) {
		Defaultnetwork2 = defaultnetwork2;
	}
	public boolean isDefaultIsSIM1Ready() {
		return DefaultIsSIM1Ready;
	}
	public void setDefaultIsSIM1Ready(boolean defaultIsSIM1Ready) {
		DefaultIsSIM1Ready = defaultIsSIM1Ready;
	}
	public boolean isDefaultIsSIM2Ready() {
		return DefaultIsSIM2Ready;
	}
	public void setDefaultIsSIM2Ready(boolean defaultIsSIM2Ready) {
		DefaultIsSIM2Ready = defaultIsSIM2Ready;
	}
	public boolean isDefaultIsDualSIM() {
		return DefaultIsDualSIM;
	}
	public void setDefaultIsDualSIM(boolean defaultIsDualSIM) {
		DefaultIsDualSIM = defaultIsDualSIM;
	}
	public String getChipName() {
		return ChipName;
	}
	public void setChipName(String chipName) {
		ChipName = chipName;
	}
	public String getApiImei1() {
		return ApiImei1;
	}
	public void setApiImei1(String apiImei1) {
		ApiImei1 = apiImei1;
	}
	public String getApiImei2() {
		return ApiImei2;
	}
	public void setApiImei2(String apiImei2) {
		ApiImei2 = apiImei2;
	}
	public String getApiImsi1() {
		return ApiImsi1;
	}
	public void setApiImsi1(String apiImsi1) {
		ApiImsi1 = apiImsi1;
	}
	public String getApiImsi2() {
		return apiImsi2;
	}
	public void setApiImsi2(String apiImsi2) {
		this.apiImsi2 = apiImsi2;
	}
	public boolean isGTDoubleSim() {
		return GTDoubleSim;
	}
	public void setGTDoubleSim(boolean gTDoubleSim) {
		GTDoubleSim = gTDoubleSim;
	}
	public int getGTSimId_1() {
		return GTSimId_1;
	}
	public void setGTSimId_1(int gTSimId_1) {
		GTSimId_1 = gTSimId_1;
	}
	public int getGTSimId_2() {
		return GTSimId_2;
	}
	public void setGTSimId_2(int gTSimId_2) {
		GTSimId_2 = gTSimId_2;
	}
	public String getGTImei_1() {
		return GTImei_1;
	}
	public void setGTImei_1(String gTImei_1) {
		GTImei_1 = gTImei_1;
	}
	public String getGTImei_2() {
		return GTImei_2;
	}
	public void setGTImei_2(String gTImei_2) {
		GTImei_2 = gTImei_2;
	}
	public String getGTImsi_1() {
		return GTImsi_1;
	}
	public void setGTImsi_1(String gTImsi_1) {
		GTImsi_1 = gTImsi_1;
	}
	public String getGTImsi_2() {
		return GTImsi_2;
	}
	public void setGTImsi_2(String gTImsi_2) {
		GTImsi_2 = gTImsi_2;
	}
	public boolean isMtkDoubleSim() {
		return MtkDoubleSim;
	}
	public void setMtkDoubleSim(boolean mtkDoubleSim) {
		MtkDoubleSim = mtkDoubleSim;
	}
	public int getMTKSimId_1() {
		return MTKSimId_1;
	}
	public void setMTKSimId_1(int mTKSimId_1) {
		MTKSimId_1 = mTKSimId_1;
	}
	public int getMTKSimId_2() {
		return MTKSimId_2;
	}
	public void setMTKSimId_2(int mTKSimId_2) {
		MTKSimId_2 = mTKSimId_2;
	}
	public String getMTKImsi_1() {
		return MTKImsi_1;
	}
	public void setMTKImsi_1(String mTKImsi_1) {
		MTKImsi_1 = mTKImsi_1;
	}
	public String getMTKImsi_2() {
		return MTKImsi_2;
	}
	public void setMTKImsi_2(String mTKImsi_2) {
		MTKImsi_2 = mTKImsi_2;
	}
	public String getMTKImei_1() {
		return MTKImei_1;
	}
	public void setMTKImei_1(String mTKImei_1) {
		MTKImei_1 = mTKImei_1;
	}
	public String getMTKImei_2() {
		return MTKImei_2;
	}
	public void setMTKImei_2(String mTKImei_2) {
		MTKImei_2 = mTKImei_2;
	}
	public int getMTKPhoneType_1() {
		return MTKPhoneType_1;
	}
	public void setMTKPhoneType_1(int mTKPhoneType_1) {
		MTKPhoneType_1 = mTKPhoneType_1;
	}
	public int getMTKPhoneType_2() {
		return MTKPhoneType_2;
	}
	public void setMTKPhoneType_2(int mTKPhoneType_2) {
		MTKPhoneType_2 = mTKPhoneType_2;
	}
	public String getMTKDefaultImsi() {
		return MTKDefaultImsi;
	}
	public void setMTKDefaultImsi(String mTKDefaultImsi) {
		MTKDefaultImsi = mTKDefaultImsi;
	}
	public boolean isZXDoubleSim() {
		return ZXDoubleSim;
	}
	public void setZXDoubleSim(boolean zXDoubleSim) {
		ZXDoubleSim = zXDoubleSim;
	}
	public String getZXImsi_1() {
		return ZXImsi_1;
	}
	public void setZXImsi_1(String zXImsi_1) {
		ZXImsi_1 = zXImsi_1;
	}
	public String getZXImsi_2() {
		return ZXImsi_2;
	}
	public void setZXImsi_2(String zXImsi_2) {
		ZXImsi_2 = zXImsi_2;
	}
	public String getZXImei_1() {
		return ZXImei_1;
	}
	public void setZXImei_1(String zXImei_1) {
		ZXImei_1 = zXImei_1;
	}
	public String getZXImei_2() {
		return ZXImei_2;
	}
	public void setZXImei_2(String zXImei_2) {
		ZXImei_2 = zXImei_2;
	}
	
	
}
