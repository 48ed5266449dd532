/*
 * Swipe-to-go-back: a down within 24 dp of the left edge starts tracking. A move more than touch
 * slop to the right, and more than twice its vertical travel, marks swiping. From then on
 * intercept returns true and takes the gesture from the children. On up, a swipe longer than a
 * third of the width calls onBackPressed when the context is an Activity.
 */
package com.zentevex.zhuan.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 右滑返回：从左边缘向右滑过 1/3 宽度时，相当于按返回键
 */
public class SwipeLayout extends RelativeLayout {
	private final int edge, touchSlop;
	private float downX, downY;
	private boolean tracking, swiping;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 24 dp in pixels; at density 3 the edge is 72 px.
		edge = (int) (24 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			tracking = downX < edge;
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// With dx 40 and dy 15, 40 exceeds 30 and swiping starts; with dy 25 it does not.
			if (tracking && dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
				swiping = true;
			}
			break;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子 View 接住触摸时事件直接到这里
			onInterceptTouchEvent(ev);
			// Claims the stream only for touches that began at the edge.
			return tracking;
		case MotionEvent.ACTION_MOVE:
			onInterceptTouchEvent(ev);
			return tracking;
		case MotionEvent.ACTION_UP:
			if (swiping && ev.getX() - downX > getWidth() / 3f && getContext() instanceof Activity) {
				((Activity) getContext()).onBackPressed();
			}
			tracking = swiping = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			tracking = swiping = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
