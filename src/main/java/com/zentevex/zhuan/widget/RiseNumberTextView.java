/*
 * Animates its text from 0 up to the number set by withNumber over duration, then calls the
 * EndListener. The withNumber overload picks integer or two-decimal display, and the last call
 * wins. start() must follow the builder calls, since it reads number and duration when it builds
 * the animator.
 */
package com.zentevex.zhuan.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 从 0 增长到给定数字的 TextView；float 显示两位小数
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
	private static final int INT = 1, FLOAT = 2;
	/**
	 * 3.14159 shows as 3.14 and 0.5 as 0.50.
	 */
	private final DecimalFormat format = new DecimalFormat("##0.00");
	private float number;
	private int numberType = FLOAT;
	private long duration = 1500;
	private EndListener endListener;
	private ValueAnimator animator;

	public interface EndListener {
		void onEndFinish();
	}

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private String text(float value) {
		// The integer cast truncates toward zero, so an animated 7.9 shows as 7.
		return numberType == INT ? String.valueOf((int) value) : format.format(value);
	}

	@Override
	public void start() {
		if (animator != null) {
			// Listeners are removed before cancel because cancel calls onAnimationEnd; otherwise
			// the old run would set its final text and fire endListener.
			animator.removeAllListeners();
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(text((Float) animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The text is set from number rather than the last animated value, so it always
				// ends exactly on the target.
				setText(text(number));
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		setText(text(0));
		animator.start();
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		numberType = FLOAT;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		numberType = INT;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}
}
