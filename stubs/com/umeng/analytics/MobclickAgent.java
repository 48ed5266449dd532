// Stand-in for Umeng analytics: records nothing, logs each call.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onResume(Context context) {
		Log.i("Stub", "Umeng MobclickAgent.onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("Stub", "Umeng MobclickAgent.onPause " + context.getClass().getSimpleName());
	}

	/**
	 * Installs no crash handler, unlike Umeng, which catches and reports crashes when this is
	 * enabled.
	 */
	public static void setCatchUncaughtExceptions(boolean enabled) {
		Log.i("Stub", "Umeng MobclickAgent.setCatchUncaughtExceptions " + enabled);
	}
}
