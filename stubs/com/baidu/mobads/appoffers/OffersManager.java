// Stand-in for the Baidu offer wall's user setup.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.util.Log;

public class OffersManager {
	static String userName;

	public static void setUserName(Context context, String userId) {
		userName = userId;
		Log.i("Stub", "Baidu OffersManager.setUserName " + userId);
	}
}
