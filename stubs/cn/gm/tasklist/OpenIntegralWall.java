// Stand-in for the GM offer wall: exists once initialised; showing it opens nothing (no wall available).
package cn.gm.tasklist;

import android.content.Context;
import android.util.Log;

public class OpenIntegralWall {
	private static OpenIntegralWall instance;

	public static void setGbKeyCode(Context context, String key) {
		Log.i("Stub", "GM OpenIntegralWall.setGbKeyCode " + key);
	}

	public static synchronized void initAndSetCallBack(Context context, GMScoreCallBack callBack) {
		if (instance == null) instance = new OpenIntegralWall();
	}

	public static OpenIntegralWall getInstance() {
		return instance;
	}

	public void show(String userId) {
		Log.i("Stub", "GM OpenIntegralWall.show user " + userId + ": no wall available");
	}
}
