/*
 * Debouncing wrapper that checks wall-clock time since the last forwarded click and then calls the
 * wrapped listener.
 */
package com.zentevex.zhuan.litener;

import android.view.View;

/**
 * 防连点：距上次生效的点击不足 500ms 的点击被忽略。
 */
public class CustomOnClickListener implements View.OnClickListener {

	private final View.OnClickListener listener;
	/**
	 * Time of the last forwarded click; it starts at 0, so the first click always passes. Each
	 * wrapper keeps its own time.
	 */
	private long last;

	public CustomOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		if (now - last < 500L) {
			return;
		}
		last = now;
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
