/*
 * Item-click form of the same debounce, passing the click on to the wrapped AdapterView listener.
 */
package com.zentevex.zhuan.litener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防连点：距上次生效的点击不足 500ms 的点击被忽略。
 */
public class CustomOnItemClickListener implements AdapterView.OnItemClickListener {

	private final AdapterView.OnItemClickListener listener;
	/**
	 * One timestamp covers the whole list, so a tap on a different row within 500 ms is also
	 * dropped.
	 */
	private long last;

	public CustomOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long now = System.currentTimeMillis();
		if (now - last < 500L) {
			return;
		}
		last = now;
		if (listener != null) {
			listener.onItemClick(parent, view, position, id);
		}
	}
}
