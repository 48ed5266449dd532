/*
 * Custom View that draws an indeterminate spinner: a full rim circle plus an arc whose start angle
 * turns at spinSpeed degrees per second and whose length grows and shrinks over barSpinCycleTime.
 * Sizes start from density-scaled defaults and can be changed by XML attributes or setters;
 * setters that change the size also request a new layout. After spin() records a start time, each
 * onDraw works out the arc from the elapsed time and schedules the next frame, so no timer is
 * needed.
 */
package com.zentevex.zhuan.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zentevex.zhuan.R;

/**
 * 转圈的进度条：底圈（rim）加一段旋转的弧（bar），弧长随 barSpinCycleTime 周期伸缩。
 */
public class ProgressWheel extends View {
	private int circleRadius;
	private int barWidth;
	private int rimWidth;
	private int barColor = 0xAA000000;
	/**
	 * Alpha is 0, so the rim is invisible unless a color is set.
	 */
	private int rimColor = 0x00FFFFFF;
	private float spinSpeed = 230f; // 度/秒
	/**
	 * Milliseconds for the arc to grow from its shortest to its longest length; shrinking back
	 * takes the same time.
	 */
	private int barSpinCycleTime = 460;
	private boolean fillRadius;
	private boolean spinning;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private long startTime;

	public ProgressWheel(Context context) {
		super(context);
		float d = context.getResources().getDisplayMetrics().density;
		// A 28 dp radius and a 4 dp stroke, e.g. 56 px and 8 px at density 2.
		circleRadius = (int) (28 * d);
		barWidth = (int) (4 * d);
		rimWidth = barWidth;
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		this(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, barWidth);
		rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, rimWidth);
		circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius, circleRadius);
		fillRadius = a.getBoolean(R.styleable.ProgressWheel_matProg_fillRadius, false);
		// The attribute is in turns per second, so the default is divided by 360 and the result
		// multiplied back to degrees, e.g. 0.5 gives 180.
		spinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, spinSpeed / 360f) * 360f;
		barSpinCycleTime = a.getInt(R.styleable.ProgressWheel_matProg_barSpinCycleTime, barSpinCycleTime);
		barColor = a.getColor(R.styleable.ProgressWheel_matProg_barColor, barColor);
		rimColor = a.getColor(R.styleable.ProgressWheel_matProg_rimColor, rimColor);
		// Lets the wheel start spinning straight from XML.
		if (a.getBoolean(R.styleable.ProgressWheel_matProg_progressIndeterminate, false)) {
			spin();
		}
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Diameter plus one stroke width, so the outer half of the stroke fits on both sides, e.g.
		// a 56 px radius and an 8 px bar give 120 px before padding.
		int size = circleRadius * 2 + barWidth;
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Subtracting the bar width keeps the stroke inside the content area; without fillRadius
		// the radius is also capped at circleRadius.
		float r = fillRadius ? (Math.min(w, h) - barWidth) / 2f : Math.min(circleRadius, (Math.min(w, h) - barWidth) / 2f);
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		bounds.set(cx - r, cy - r, cx + r, cy + r);

		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
		rimPaint.setColor(rimColor);
		// A start of 360 and a sweep of 360 draw the whole circle.
		canvas.drawArc(bounds, 360, 360, false, rimPaint);

		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(barColor);
		if (spinning) {
			long t = SystemClock.uptimeMillis() - startTime;
			// e.g. after 1000 ms at 230°/s the start is 230°; the -90 below moves 0° to the 12
			// o'clock position.
			float start = (t * spinSpeed / 1000f) % 360f;
			// 弧长在 20°..270° 之间按周期往复
			double phase = (t % (2L * barSpinCycleTime)) / (double) barSpinCycleTime;
			float sweep = 20f + 250f * (float) (phase < 1 ? phase : 2 - phase);
			canvas.drawArc(bounds, start - 90, sweep, false, barPaint);
			// Asks for the next frame, so the wheel keeps animating while spinning is true.
			postInvalidateOnAnimation();
		}
	}

	public void spin() {
		// Time origin for both the rotation and the arc length.
		startTime = SystemClock.uptimeMillis();
		spinning = true;
		invalidate();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
		// The width changes the measured size, so layout has to run again.
		requestLayout();
		invalidate();
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
		requestLayout();
		invalidate();
	}
}
