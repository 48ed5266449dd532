/*
 * Draws one dot per page in a row and marks the current page, either by color or, with
 * showAnimation, by an extra dot drawn at position plus offset. Radius and colors come from XML
 * attributes with defaults and can be overridden by setview; setContentViewPager sets the dot
 * count and scrollToPosition moves the mark.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;

@SuppressWarnings("deprecation")
public class CircleNavigationBar extends LinearLayout {
	private Paint paint = null;
	private int pageCount;
	private int circleRadius;
	private int position;
	private float offset;
	private int defaultColor;
	private int checkColor;
	private boolean showAnimation;

	public CircleNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
		paint = new Paint();

		// attribute indices: 0 showAnimation, 1 circleRadius, 2 defaultColor, 3 checkColor
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleNavigationBar);
		showAnimation = typedArray.getBoolean(R.styleable.CircleNavigationBar_showAnimation, false);

		// The attribute is read as a plain number and converted with dip2px, with 3 used when it
		// is absent.
		int _circleRadius = typedArray.getInt(R.styleable.CircleNavigationBar_circleRadius, -1);
		circleRadius = (-1 != _circleRadius ? UtilsDisplayMetrics
				.dip2px(_circleRadius) : UtilsDisplayMetrics.dip2px(3));

		int _defaultColor = typedArray.getResourceId(R.styleable.CircleNavigationBar_defaultCircle, -1);
		defaultColor = (-1 != _defaultColor ? getResources().getColor(_defaultColor)
				: getResources().getColor(R.color.ceb6360));
		
		int _checkColor = typedArray.getResourceId(R.styleable.CircleNavigationBar_checkCircle, -1);
		checkColor =  (-1 != _checkColor ? getResources().getColor(_checkColor)
				: getResources().getColor(R.color.c66eb6360));

		typedArray.recycle();
	}

	public CircleNavigationBar(Context context) {
		this(context, null);
	}
	
	public void setContentViewPager(int count){
		pageCount = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Also guards the division by the page count below.
		if (pageCount == 0)
			return;

		int count = pageCount;
		// The width is split into equal cells with a dot centred in each: width 135 and 5 pages
		// give 27 px cells, so dot 2 sits at x = 2*27 + 13 = 67.
		int circleWidth = getWidth() / count;
		int circleHeight = getHeight() / 2;

		paint.setAntiAlias(true);

		for (int i = 0; i < count; i++) {
			// Without animation the current dot gets defaultColor and all others checkColor.
			paint.setColor(showAnimation ? defaultColor
					: (i == position ? defaultColor : checkColor));
			canvas.drawCircle(i * circleWidth + circleWidth / 2, circleHeight,
					circleRadius, paint);
		}

		if (showAnimation) {
			paint.setColor(checkColor);
			canvas.drawCircle(position * circleWidth + circleWidth / 2 + offset
					* circleWidth, circleHeight, circleRadius, paint);
		}

		// reset also clears anti-aliasing, which is why it is set again on each draw.
		paint.reset();
	}

	public void scrollToPosition(final int position, final float positionOffset) {
		this.position = position;
		offset = positionOffset;
		invalidate();
	}

	public void setview(int circleRadius, int defaultColor,
			int checkColor) {
		// A value of -1 keeps the current setting; postInvalidate allows calling this off the UI
		// thread.
		if (circleRadius != -1) {
			this.circleRadius = circleRadius;
		}
		if (defaultColor != -1) {
			this.defaultColor = defaultColor;
		}
		if (checkColor != -1) {
			this.checkColor = checkColor;
		}
		postInvalidate();
	}

	public int getCircleRadius() {
		return circleRadius;
	}

}
