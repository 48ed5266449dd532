/*
 * Formats byte counts and progress ratios as short display strings with one or two decimals.
 */
package com.zentevex.zhuan.utils;

import java.text.DecimalFormat;

public class UtilsBtye {
	public static String bytetoKb(long mbyte) {
		DecimalFormat df = new DecimalFormat("##0.0");
		String htb = null;
		if (mbyte >= 1024 && mbyte < 1024 * 1024) {
			htb = df.format(mbyte / 1024.00) + "KB";
		} else if (mbyte >= 1024 * 1024) {
			htb = df.format(mbyte / (1024.00 * 1024.00)) + "MB";
		} else {
			htb = mbyte + "B";
		}
		return htb;
	}

	public static String getFloatSize(Float f) {
		DecimalFormat df = new DecimalFormat("##0.00");
		return df.format(f);
	}

	public static String bytesize(long totalbyte, long currentbyte) {
		DecimalFormat df = new DecimalFormat("##0.0");
		// Percent to one decimal: 512 of 2048 gives 512000 / 2048 / 10 = 25.0, shown as 25.0%.
		double size = currentbyte * 1000.0 / totalbyte / 10;
		String htb = null;
		if(size > 0){
		htb =df.format(size) + "%"; 
		// Progress above zero that rounds to 0.0 shows as 0.1%, so started work never reads as
		// none.
		if("0.0%".equals(htb)){
			htb = "0.1%";
		}
		}else{
			htb = "0.0%"; 
		}
		return htb;
	}
}
