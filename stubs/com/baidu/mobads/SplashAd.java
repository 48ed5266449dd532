// Stand-in for the Baidu splash ad: serves no ad, its listener hears onAdFailed on the main looper.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class SplashAd {
	public SplashAd(Context context, ViewGroup adsParent, final SplashAdListener listener, String adPlaceId, boolean canClick) {
		Log.i("Stub", "Baidu SplashAd " + adPlaceId + ": no ad");
		if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { listener.onAdFailed("no ad"); }
		});
	}
}
