/*
 * ViewPager whose paging by touch can be switched off, while page changes made from code still
 * work.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setNoScroll(true) 时不响应滑动，只能通过 setCurrentItem 切页
 */
public class MyViewPager extends ViewPager {
	private boolean noScroll = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When noScroll is set, both methods return false: the pager neither steals touches from
		// pages nor consumes them, so taps still reach the children.
		return !noScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !noScroll && super.onInterceptTouchEvent(ev);
	}
}
