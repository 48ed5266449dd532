// Stand-in for the Beiduo offer wall: showing it opens nothing (no wall available).
package com.bb.dd;

import android.content.Context;
import android.util.Log;

public class BeiduoPlatform {
	private static String userId;

	public static void setAppId(Context context, String appId, String appSecret) {
		Log.i("Stub", "Beiduo setAppId " + appId);
	}

	public static void setUserId(String id) {
		userId = id;
		Log.i("Stub", "Beiduo setUserId " + id);
	}

	public static void showOfferWall(Context context) {
		Log.i("Stub", "Beiduo showOfferWall user " + userId + ": no wall available");
	}
}
