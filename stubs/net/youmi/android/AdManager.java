// Stand-in for the Youmi ad SDK setup.
package net.youmi.android;

import android.content.Context;
import android.util.Log;

public class AdManager {
	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) instance = new AdManager();
		return instance;
	}

	public void setEnableDebugLog(boolean debug) {
	}

	/**
	 * Only the app id is logged, and appSecret is ignored.
	 */
	public void init(String appId, String appSecret) {
		Log.i("Stub", "Youmi AdManager.init " + appId);
	}
}
