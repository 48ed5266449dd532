// Stand-in for the DOW (蘑豆) offer wall: showing it opens nothing (no wall available).
package cn.dow.android;

import android.content.Context;
import android.util.Log;

public class DOW {
	private static DOW instance;
	private String userId;

	public static synchronized DOW getInstance(Context context) {
		if (instance == null) instance = new DOW();
		return instance;
	}

	public void init(String id) {
		userId = id;
		Log.i("Stub", "DOW init user " + id);
	}

	public void setUserId(String id) {
		userId = id;
	}

	public void show(Context context) {
		Log.i("Stub", "DOW show user " + userId + ": no wall available");
	}
}
