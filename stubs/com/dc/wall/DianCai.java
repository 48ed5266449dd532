// Stand-in for the DianCai offer wall: showing it opens nothing (no wall available).
package com.dc.wall;

import android.content.Context;
import android.util.Log;

public class DianCai {
	private static String userId;

	public static void initApp(Context context, String appId, String appKey) {
		Log.i("Stub", "DianCai initApp " + appId);
	}

	public static void setUserId(String id) {
		userId = id;
		Log.i("Stub", "DianCai setUserId " + id);
	}

	public static void showOfferWall() {
		Log.i("Stub", "DianCai showOfferWall user " + userId + ": no wall available");
	}
}
