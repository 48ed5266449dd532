/*
 * Content pane for DragLayout that, while the menu is not Close, intercepts every touch so
 * children never see it. It consumes those touches and closes the menu on finger up. Without
 * setDragLayout it acts as a plain RelativeLayout.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * DragLayout 里的主内容。菜单没关时拦下触摸，抬手时关菜单，不让点击落到页面上
 */
public class MainContentLayout extends RelativeLayout {
	private DragLayout dragLayout;

	public MainContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragLayout(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

	private boolean menuShown() {
		return dragLayout != null && dragLayout.getStatus() != DragLayout.Status.Close;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShown() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShown()) {
			// Closing only on up lets the whole press be swallowed first, so the tap that closes
			// the menu does not also click the page.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				dragLayout.close();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
