// Stand-in for the Baidu offer wall view: an empty view, no offers available.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class OffersView extends View {
	public OffersView(Context context, boolean flag, String appId) {
		super(context);
		Log.i("Stub", "Baidu OffersView " + appId + " user " + OffersManager.userName + ": no wall available");
	}
}
