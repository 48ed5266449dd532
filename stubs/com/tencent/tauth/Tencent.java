// Stand-in for the QQ SDK: a share answers its listener on the main looper, onComplete when QQ is installed, else onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		Log.i("Stub", "QQ Tencent.createInstance " + appId);
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQQ", activity, params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQzone", activity, params, listener);
	}

	private void share(String what, Activity activity, Bundle params, final IUiListener listener) {
		boolean installed;
		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		Log.i("Stub", "QQ " + what + " " + appId + " " + params.getString("title") + " " + params.getString("targetUrl") + (installed ? "" : ": QQ not installed"));
		final boolean ok = installed;
		// Nothing opens QQ, and params are only logged; the SDK starts QQ and reports the outcome
		// after QQ returns.
		if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ok) listener.onComplete(new JSONObject());
				else listener.onError(new UiError(-1, "QQ not installed", null));
			}
		});
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		Log.i("Stub", "QQ Tencent.handleResultData " + data);
		if (data == null || listener == null) return false;
		// Any non-null data gives onComplete; the SDK may call onCancel or onError instead.
		listener.onComplete(new JSONObject());
		return true;
	}

	public void releaseResource() {
		Log.i("Stub", "QQ Tencent.releaseResource " + appId);
	}
}
