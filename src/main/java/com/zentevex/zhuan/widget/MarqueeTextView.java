/*
 * Single-line text that scrolls as a marquee forever; a repeat limit of -1 means endless.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯文字（不需要获得焦点）
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * TextView runs its marquee only for focused views, so always reporting focus keeps it
	 * scrolling without real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
