// Stand-in for the zzwzhuanz offer wall: showing it opens nothing (no wall available).
package com.zzwzhuanz;

import android.content.Context;
import android.util.Log;

public class DevInit {
	private static String userId;

	public static void initGoogleContext(Context context, String appKey) {
		Log.i("Stub", "zzwzhuanz DevInit.initGoogleContext " + appKey);
	}

	public static void setCurrentUserID(Context context, String id) {
		userId = id;
		Log.i("Stub", "zzwzhuanz DevInit.setCurrentUserID " + id);
	}

	public static void showOffers(Context context) {
		Log.i("Stub", "zzwzhuanz DevInit.showOffers user " + userId + ": no wall available");
	}
}
