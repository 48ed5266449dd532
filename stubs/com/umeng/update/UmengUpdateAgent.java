// Stand-in for the Umeng update service: every check answers "no update" (UpdateStatus.No) on the main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.i("Stub", "Umeng UmengUpdateAgent.setUpdateOnlyWifi " + onlyWifi);
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		Log.i("Stub", "Umeng UmengUpdateAgent.setUpdateAutoPopup " + autoPopup);
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * This listener and the download listener are dropped, where Umeng keeps them to report dialog
	 * clicks and download progress.
	 */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i("Stub", "Umeng UmengUpdateAgent.showUpdateDialog: nothing to show");
	}

	public static void forceUpdate(Context context) {
		Log.i("Stub", "Umeng UmengUpdateAgent.forceUpdate " + context.getPackageName() + ": no update");
		final UmengUpdateListener l = updateListener;
		if (l != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { l.onUpdateReturned(UpdateStatus.No, null); }
		});
	}
}
