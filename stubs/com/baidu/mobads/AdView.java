// Stand-in for the Baidu banner ad view: serves no ad, its listener hears onAdFailed.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * setListener alone triggers the posted failure; the bare View never draws anything.
 */
public class AdView extends View {
	private final String placeId;

	public AdView(Context context, String adPlaceId) {
		super(context);
		placeId = adPlaceId;
	}

	public static void setAppSid(Context context, String appSid) {
		Log.i("Stub", "Baidu AdView.setAppSid " + appSid);
	}

	public void setListener(final AdViewListener listener) {
		Log.i("Stub", "Baidu AdView banner " + placeId + ": no ad");
		if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { listener.onAdFailed("no ad"); }
		});
	}

	public void destroy() {
		Log.i("Stub", "Baidu AdView.destroy " + placeId);
	}
}
