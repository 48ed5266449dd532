// Stand-in for the Datouniao offer wall: showing it opens nothing (no wall available).
package com.datouniao.AdPublisher;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private final String userId;

	private AppConnect(String userId) {
		this.userId = userId;
	}

	public static AppConnect getInstance(Context context, String userId) {
		Log.i("Stub", "Datouniao AppConnect.getInstance user " + userId);
		return new AppConnect(userId);
	}

	public void ShowAdsOffers() {
		Log.i("Stub", "Datouniao AppConnect.ShowAdsOffers user " + userId + ": no wall available");
	}

	public void close() {
		Log.i("Stub", "Datouniao AppConnect.close user " + userId);
	}
}
