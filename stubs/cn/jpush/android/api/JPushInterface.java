// Stand-in for JPush: receives no pushes; stop and resume are kept as state.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * init only logs; no push service starts, unlike real JPush.
 */
public class JPushInterface {
	private static boolean stopped;

	public static void setDebugMode(boolean debug) {
		Log.i("Stub", "JPush setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i("Stub", "JPush init " + context.getPackageName());
	}

	public static void stopPush(Context context) {
		stopped = true;
		Log.i("Stub", "JPush stopPush");
	}

	public static void resumePush(Context context) {
		stopped = false;
		Log.i("Stub", "JPush resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
