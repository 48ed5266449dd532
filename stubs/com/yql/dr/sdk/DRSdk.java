// Stand-in for the DR offer wall: showing it opens nothing (no wall available).
package com.yql.dr.sdk;

import android.content.Context;
import android.util.Log;

public class DRSdk {
	private static String userId;

	public static void initialize(Context context, boolean debug, String id) {
		userId = id;
		Log.i("Stub", "DRSdk initialize user " + id);
	}

	public static void showOfferWall(Context context, int type) {
		Log.i("Stub", "DRSdk showOfferWall " + type + " user " + userId + ": no wall available");
	}
}
