// Stand-in for the Baidu native feed ads: every request answers onNativeFail (no ads), on the main looper.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * The context argument is ignored and no network request is made, unlike Baidu's SDK.
 */
public class BaiduNative {
	public interface BaiduNativeNetworkListener {
		void onNativeLoad(List<NativeResponse> responses);
		void onNativeFail(NativeErrorCode code);
	}

	private final String placeId;
	private final BaiduNativeNetworkListener listener;

	public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
		placeId = adPlaceId;
		this.listener = listener;
	}

	public void makeRequest(RequestParameters params) {
		Log.i("Stub", "BaiduNative.makeRequest " + placeId + " " + params + ": no ads");
		if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { listener.onNativeFail(NativeErrorCode.NO_AD); }
		});
	}
}
