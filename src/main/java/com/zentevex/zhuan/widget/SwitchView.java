/*
 * A switch drawn as a rounded track with a round knob, both driven by fraction from 0 to 1.
 * setChecked jumps straight to the end state. toggle flips checked at once and animates fraction
 * over 200 ms from wherever it currently is, so reversing mid-animation starts from the knob's
 * present spot. The track colours change at fraction 0.5. No click handling lives here, so the
 * view changes only through these calls.
 */
package com.zentevex.zhuan.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.zentevex.zhuan.R;

/**
 * 开关。点击不会自己切换：由调用方在 onClick 里决定后调用 toggle()（带动画）
 */
public class SwitchView extends View implements Checkable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float strokeWidth, unCheckWidth;
	private int strokeColor, fillColor, unCheckColor, checkColor;
	private boolean checked;
	private float fraction; // 0 关 .. 1 开
	private ValueAnimator animator;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are 1 dp for the stroke and 2 dp for the knob gap.
		float d = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
		strokeWidth = a.getDimension(R.styleable.SwitchView_sv_strokeWidth, d);
		strokeColor = a.getColor(R.styleable.SwitchView_sv_strokeColor, 0xffcccccc);
		fillColor = a.getColor(R.styleable.SwitchView_sv_fillColor, 0xffffffff);
		unCheckWidth = a.getDimension(R.styleable.SwitchView_sv_unCheckWidth, 2 * d);
		unCheckColor = a.getColor(R.styleable.SwitchView_sv_unCheckColor, 0xffe5e5e5);
		checkColor = a.getColor(R.styleable.SwitchView_sv_checkColor, 0xffeb6360);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 50 by 30 dp; resolveSize gives way to an exact size or a smaller at-most limit.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting the rectangle by half the stroke keeps the outline from being clipped at the
		// view edges.
		float w = getWidth(), h = getHeight(), r = h / 2f;
		// 轨道：关时 unCheckColor，开时 checkColor，带描边
		rect.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fraction < 0.5f ? unCheckColor : checkColor);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(fraction < 0.5f ? strokeColor : checkColor);
		canvas.drawRoundRect(rect, r, r, paint);
		// 滑块，离边 unCheckWidth
		float kr = r - unCheckWidth;
		// With w 150 and r 45, fraction 0 puts the centre at 45, 0.5 at 75 and 1 at 105.
		float cx = r + (w - 2 * r) * fraction;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawCircle(cx, r, kr, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		canvas.drawCircle(cx, r, kr, paint);
	}

	@Override
	public void setChecked(boolean checked) {
		if (animator != null) {
			// Cancelling first stops a running toggle from writing fraction after the jump.
			animator.cancel();
		}
		this.checked = checked;
		fraction = checked ? 1 : 0;
		invalidate();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		// checked changes before the animation, so isChecked reports the new state while the knob
		// is still moving.
		checked = !checked;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(fraction, checked ? 1 : 0);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}
}
