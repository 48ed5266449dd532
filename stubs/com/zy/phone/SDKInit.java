// Stand-in for the zy.phone offer wall: showing the list opens nothing (no wall available).
package com.zy.phone;

import android.content.Context;
import android.util.Log;

public class SDKInit {
	private static String userId;

	public static void initAd(Context context, String appKey, String id) {
		userId = id;
		Log.i("Stub", "zy.phone SDKInit.initAd user " + id);
	}

	public static void initAdList(Context context) {
		Log.i("Stub", "zy.phone SDKInit.initAdList user " + userId + ": no wall available");
	}
}
