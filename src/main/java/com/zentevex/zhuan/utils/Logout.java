/*
 * Logs non-null messages at error level under one fixed tag, but only when the app reported debug
 * mode at class load.
 */
package com.zentevex.zhuan.utils;

import android.util.Log;

import com.zentevex.zhuan.App;

public class Logout {

	public static  final boolean CESHI = App.isDebug();

	public static  final String tag = "zzw.out";
	public static void log(Object msg) {
		if (CESHI && msg!=null) {
			Log.e(tag, msg.toString());
		}
	}

}
