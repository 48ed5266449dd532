// Stand-in for the Youmi offer wall: keeps the user id; showing the wall opens nothing (no wall available).
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

public class OffersManager {
	private static OffersManager instance;
	private String userId;

	public static synchronized OffersManager getInstance(Context context) {
		if (instance == null) instance = new OffersManager();
		return instance;
	}

	public void setUsingServerCallBack(boolean serverCallBack) {
	}

	public void setCustomUserId(String id) {
		userId = id;
	}

	public void onAppLaunch() {
		Log.i("Stub", "Youmi OffersManager.onAppLaunch user " + userId);
	}

	public void showOffersWall() {
		Log.i("Stub", "Youmi OffersManager.showOffersWall user " + userId + ": no wall available");
	}

	public void onAppExit() {
		Log.i("Stub", "Youmi OffersManager.onAppExit user " + userId);
	}
}
