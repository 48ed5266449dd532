/*
 * Overlays progress, empty, error and retry frames from an inflated layout on top of the content
 * children declared in XML. show() is the single switch: it records the frame in shown, hides the
 * whole overlay for CONTAINER, and otherwise makes exactly one of the four containers visible. The
 * constructor reads styled attributes for the layout, texts, icons and starting frame. It adds the
 * overlay right away when built in code; otherwise onFinishInflate adds it after the XML children
 * so it draws on top. delayShowContainer posts a switch on the main-thread handler, and every
 * show() cancels that pending switch.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevex.zhuan.R;

/**
 * 加载状态布局：XML 里的子 View 是内容（container），其上盖一层 进度 / 空 / 错误 / 重试 帧。
 * 任一时刻只显示一个帧，最后一次调用生效。
 */
public class LoadingFrameView extends FrameLayout {
	// fv_frame 的枚举值（res/values/attrs.xml）
	private static final int CONTAINER = 0, PROGRESS = 1, EMPTY = 2, ERROR = 3, REPEAT = 4;
	/**
	 * Milliseconds to wait before delayShowContainer switches to the content.
	 */
	private static final long DELAY = 300;

	/**
	 * The inflated layout must contain the four container ids and tv_try, since each is looked up
	 * and used without a null check.
	 */
	private View frames;
	private ViewGroup progressContainer, emptyContainer, errorContainer, repeatContainer;
	/**
	 * Read by setLoadInfo to pick which frame's text to change.
	 */
	private int shown = CONTAINER;
	private Runnable repeatRunnable;
	/**
	 * Bound to the main looper, so the delayed switch runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable showContainer = new Runnable() {
		@Override
		public void run() {
			show(CONTAINER);
		}
	};

	public LoadingFrameView(Context context) {
		this(context, null);
	}

	public LoadingFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fv_customLayout overrides the default layout; inflating with this as parent but not
		// attaching gives proper LayoutParams while leaving the add order to the code below.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingFrameView);
		frames = LayoutInflater.from(context).inflate(
				a.getResourceId(R.styleable.LoadingFrameView_fv_customLayout, R.layout.loading_frame_layout), this, false);
		progressContainer = (ViewGroup) frames.findViewById(R.id.progress_container);
		emptyContainer = (ViewGroup) frames.findViewById(R.id.empty_container);
		errorContainer = (ViewGroup) frames.findViewById(R.id.error_container);
		repeatContainer = (ViewGroup) frames.findViewById(R.id.repeat_container);

		// When an attribute is absent, getString and getDrawable yield null, and setInfo and
		// setIcon then keep the layout's own text and icon.
		setInfo(progressContainer, a.getString(R.styleable.LoadingFrameView_fv_progressInfo));
		setInfo(emptyContainer, a.getString(R.styleable.LoadingFrameView_fv_emptyInfo));
		setIcon(emptyContainer, a.getDrawable(R.styleable.LoadingFrameView_fv_emptyIcon));
		setInfo(errorContainer, a.getString(R.styleable.LoadingFrameView_fv_errorInfo));
		setIcon(errorContainer, a.getDrawable(R.styleable.LoadingFrameView_fv_errorIcon));
		setInfo(repeatContainer, a.getString(R.styleable.LoadingFrameView_fv_repeatInfo));
		setIcon(repeatContainer, a.getDrawable(R.styleable.LoadingFrameView_fv_repeatIcon));
		// The retry button runs whatever runnable setRepeatRunnable last stored, and does nothing
		// when none has been set.
		frames.findViewById(R.id.tv_try).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (repeatRunnable != null) {
					repeatRunnable.run();
				}
			}
		});
		// Defaults to CONTAINER, so the overlay starts hidden.
		int frame = a.getInt(R.styleable.LoadingFrameView_fv_frame, CONTAINER);
		a.recycle();
		show(frame);
		// 代码创建时直接加上；XML 里则在 onFinishInflate 加在内容之后，盖在内容上面
		if (attrs == null) {
			addView(frames);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The parent check prevents a second add when the code constructor has already attached
		// the overlay.
		if (frames.getParent() == null) {
			addView(frames);
		}
	}

	/** 帧里的提示文字：重试帧是 tv_repeat_info，其余帧是第一个 TextView */
	private static TextView infoView(ViewGroup frame) {
		View info = frame.findViewById(R.id.tv_repeat_info);
		// Falls back to the first direct TextView child; deeper views are not searched, so the
		// result can be null.
		return info instanceof TextView ? (TextView) info : (TextView) child(frame, TextView.class);
	}

	private static View child(ViewGroup group, Class<? extends View> type) {
		// Only direct children are examined, and the first match in child order wins.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	private static void setInfo(ViewGroup frame, CharSequence info) {
		TextView tv = infoView(frame);
		if (info != null && tv != null) {
			tv.setText(info);
		}
	}

	private static void setIcon(ViewGroup frame, Drawable icon) {
		ImageView iv = (ImageView) child(frame, ImageView.class);
		if (icon != null && iv != null) {
			iv.setImageDrawable(icon);
		}
	}

	private void show(int frame) {
		// Cancelling here means an explicit switch made after delayShowContainer is not overridden
		// 300 ms later.
		handler.removeCallbacks(showContainer);
		shown = frame;
		frames.setVisibility(frame == CONTAINER ? GONE : VISIBLE);
		progressContainer.setVisibility(frame == PROGRESS ? VISIBLE : GONE);
		emptyContainer.setVisibility(frame == EMPTY ? VISIBLE : GONE);
		errorContainer.setVisibility(frame == ERROR ? VISIBLE : GONE);
		repeatContainer.setVisibility(frame == REPEAT ? VISIBLE : GONE);
	}

	public void setProgressShown(boolean shown) {
		show(shown ? PROGRESS : CONTAINER);
	}

	public void setContainerShown(boolean shown) {
		// Hiding the content shows the progress frame rather than a blank overlay.
		show(shown ? CONTAINER : PROGRESS);
	}

	/** 稍后显示内容（让列表先完成布局）；这之前的任何切换都会取消它 */
	public void delayShowContainer(boolean shown) {
		if (shown) {
			// Removing before posting restarts the 300 ms wait on repeated calls instead of
			// queueing several switches.
			handler.removeCallbacks(showContainer);
			handler.postDelayed(showContainer, DELAY);
		} else {
			show(PROGRESS);
		}
	}

	public void setEmptyShown(boolean shown) {
		show(shown ? EMPTY : CONTAINER);
	}

	public void setEmptyListener(OnClickListener listener) {
		emptyContainer.setOnClickListener(listener);
	}

	/** 切到重试帧，点“重试”执行 runnable */
	public void setRepeatRunnable(Runnable runnable) {
		// Each call replaces the previous runnable and switches to the retry frame.
		repeatRunnable = runnable;
		show(REPEAT);
	}

	public void setEmptyInfo(String info) {
		infoView(emptyContainer).setText(info);
	}

	public void setEmptyInfo(int resId) {
		infoView(emptyContainer).setText(resId);
	}

	public void setEmptyDrawable(Drawable drawable) {
		((ImageView) child(emptyContainer, ImageView.class)).setImageDrawable(drawable);
	}

	/** 设置当前显示帧的提示文字 */
	public void setLoadInfo(int resId) {
		// The empty frame is also the fallback, so when shown is CONTAINER the empty frame's text
		// changes.
		ViewGroup frame = shown == PROGRESS ? progressContainer : shown == ERROR ? errorContainer
				: shown == REPEAT ? repeatContainer : emptyContainer;
		infoView(frame).setText(resId);
	}
}
