/*
 * Counts down on a TextView toward a given moment through UtilsTimeCount, which receives this
 * view. setstart replaces any running countdown or just stops it, and setstop cancels it; isstart
 * and position record that state for callers.
 */
package com.zentevex.zhuan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zentevex.zhuan.litener.CountDownTimerLitener;
import com.zentevex.zhuan.utils.UtilsTimeCount;

public class CountdownView extends TextView {

    private UtilsTimeCount timeCount;
    private boolean isstart = false;
    private int position;
    /**
     * Public, so code holding this view can reach the listener.
     */
    public CountDownTimerLitener litener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setstart(long time, int position, boolean istime) {
        if (istime) {
            setstop();
            timeCount = null;
            // The countdown length is the target minus the current clock time in milliseconds; a
            // target already past gives zero or less.
            long t = time - System.currentTimeMillis();
            timeCount = new UtilsTimeCount(this, t, 10);
            timeCount.start();
            isstart = true;
        } else {
            setstop();
        }
        // Stored in both branches, so a stopped view still reports its new position.
        this.position = position;
    }

    public void setlitener(CountDownTimerLitener litener) {
        this.litener = litener;
    }

    public void setstop() {
        if (timeCount != null) {
            timeCount.cancel();
            // isstart stays unchanged when no countdown was ever created.
            isstart = false;
        }
    }

    public boolean isIsstart() {
        return isstart;
    }

    public void setIsstart(boolean isstart) {
        this.isstart = isstart;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
