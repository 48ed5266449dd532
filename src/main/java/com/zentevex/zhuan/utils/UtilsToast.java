/*
 * Shows short and long toasts through the application context, from either text or a string
 * resource, and debounces clicks.
 */
package com.zentevex.zhuan.utils;

import android.widget.Toast;

import com.zentevex.zhuan.App;

public class UtilsToast {

	public static long LAST_CLOCK_TIME = 0L;

	public static void toastShort(String text) {
		Toast.makeText(App.getAppContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void toastShort(int textId) {
		Toast.makeText(App.getAppContext(), textId, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(String text) {
		Toast.makeText(App.getAppContext(), text, Toast.LENGTH_LONG).show();
	}

	public static void toastLong(int textId) {
		Toast.makeText(App.getAppContext(), textId, Toast.LENGTH_LONG).show();
	}

	public static synchronized boolean isFastClick() {

		long time = System.currentTimeMillis();

		// Only accepted clicks move LAST_CLOCK_TIME, so clicks at 0, 300 and 600 ms return false,
		// true and false.
		if (time - LAST_CLOCK_TIME < 500L) {
			return true;
		}

		LAST_CLOCK_TIME = time;

		return false;
	}

}
