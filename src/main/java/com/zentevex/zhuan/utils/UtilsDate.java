/*
 * Formats a millisecond timestamp with a pattern in the default locale and time zone.
 */
package com.zentevex.zhuan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilsDate {

	/** millis 为毫秒 */
	public static String getFromat(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
