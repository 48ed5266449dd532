/*
 * Builds a spinning ProgressWheel in the given bar color and returns it as a plain View, with its
 * bar width and circle radius converted from 4 and 30 units through UtilsDisplayMetrics.dip2px.
 */
package com.zentevex.zhuan.progress;

import android.content.Context;
import android.view.View;

import com.zentevex.zhuan.utils.UtilsDisplayMetrics;

public class ProgressHelper {
    public static View getProgressWheel(Context context, int color) {
        ProgressWheel progressWheel = new ProgressWheel(context);
        progressWheel.setBarColor(color);
        progressWheel.spin();
        progressWheel.setBarWidth(UtilsDisplayMetrics.dip2px(4));
        progressWheel.setCircleRadius(UtilsDisplayMetrics.dip2px(30));
        return progressWheel;
    }
}
