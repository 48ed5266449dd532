/*
 * A side menu container where the second child slides right over the first to reveal it, moved
 * either by a ViewDragHelper drag or by open()/close(). During a drag the callback clamps the main
 * view's left edge to 0..range and stores it in mainLeft. dispatchDragEvent then turns that edge
 * into a fraction and a Status, calling onDraging on each move and onOpen/onClose only when the
 * status changes. onLayout reads the same mainLeft, so a relayout keeps the main view where it was
 * left. range is set only in onSizeChanged, so before the first size pass open() moves to 0.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子 View 是菜单，第二个是主内容（MainContentLayout）。
 * 向右拖主内容露出菜单；setDrag 只管手势，open()/close() 总是有效。
 */
public class DragLayout extends FrameLayout {

	/**
	 * As set by dispatchDragEvent, Close means left edge 0, Open means the full range, and Drag
	 * means anything in between.
	 */
	public enum Status {
		Drag, Open, Close
	}

	public interface OnLayoutDragingListener {
		void onOpen();

		void onDraging(float percent);

		void onClose();
	}

	private final ViewDragHelper dragHelper;
	private OnLayoutDragingListener listener;
	private Status status = Status.Close;
	/**
	 * When false, touches are ignored only while the status is Close, so an open or half-open menu
	 * can still be dragged shut.
	 */
	private boolean isDrag = true;
	private int range;
	private int mainLeft;
	private View vgMain;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the main content can be captured; the menu child never moves.
				return child == vgMain;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A positive range lets ViewDragHelper take over horizontal drags that begin on
				// clickable children of the main view.
				return range;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// With range 700, a left of -20 becomes 0 and a left of 750 becomes 700.
				return Math.max(0, Math.min(range, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				// Stored so that onLayout places the main view here; without it any relayout would
				// snap the view back to 0.
				mainLeft = left;
				dispatchDragEvent(left);
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any rightward fling opens and any leftward fling closes; a release with no speed
				// opens only past half. With range 700, a left of 400 opens and 300 closes.
				boolean open = xvel > 0 || (xvel == 0 && mainLeft > range / 2);
				if (dragHelper.settleCapturedViewAt(open ? range : 0, 0)) {
					// A true result means motion remains; the invalidation leads to computeScroll,
					// which keeps the settle going frame by frame.
					ViewCompat.postInvalidateOnAnimation(DragLayout.this);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Chosen by index, so the XML must declare the menu first and the main content second.
		vgMain = getChildAt(1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A width of 1080 gives a range of 756; an open menu is re-pinned to the new range so it
		// stays fully open after a resize.
		range = (int) (w * 0.7f);
		if (status == Status.Open) {
			mainLeft = range;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// FrameLayout has just laid the child out at 0; this moves it to mainLeft, with top fixed
		// at 0.
		vgMain.layout(mainLeft, 0, mainLeft + vgMain.getMeasuredWidth(), vgMain.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isDrag && status == Status.Close) {
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isDrag && status == Status.Close) {
			return false;
		}
		dragHelper.processTouchEvent(e);
		// Returning true keeps the rest of the gesture coming here, even when no child took the
		// down event.
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void dispatchDragEvent(int left) {
		// The check on range avoids a division by zero before sizing; a left of 350 with range 700
		// gives 0.5.
		float percent = range > 0 ? left / (float) range : 0;
		if (listener != null) {
			listener.onDraging(percent);
		}
		Status last = status;
		status = percent <= 0 ? Status.Close : percent >= 1 ? Status.Open : Status.Drag;
		if (listener != null && last != status) {
			if (status == Status.Open) {
				listener.onOpen();
			} else if (status == Status.Close) {
				listener.onClose();
			}
		}
	}

	/** 立即移到位置（不用等动画，状态马上生效） */
	private void moveTo(int left, Status target) {
		// Aborting stops any running settle so it cannot move the view away from the target
		// afterwards; offsetLeftAndRight moves it at once without waiting for layout.
		dragHelper.abort();
		mainLeft = left;
		if (vgMain != null) {
			vgMain.offsetLeftAndRight(left - vgMain.getLeft());
		}
		Status last = status;
		status = target;
		if (listener != null) {
			listener.onDraging(target == Status.Open ? 1 : 0);
			if (last != target) {
				if (target == Status.Open) {
					listener.onOpen();
				} else {
					listener.onClose();
				}
			}
		}
		invalidate();
	}

	public void open() {
		moveTo(range, Status.Open);
	}

	public void close() {
		moveTo(0, Status.Close);
	}

	public Status getStatus() {
		return status;
	}

	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}

	public void setOnLayoutDragingListener(OnLayoutDragingListener listener) {
		this.listener = listener;
	}
}
