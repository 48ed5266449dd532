/*
 * Converts dp values to whole pixels.
 */
package com.zentevex.zhuan.utils;

import android.content.Context;

import com.zentevex.zhuan.App;

public class UtilsDisplayMetrics {

	public static int dip2px(float dp) {
		return dip2px(App.getAppContext(), dp);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 5 px instead of
		// 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
