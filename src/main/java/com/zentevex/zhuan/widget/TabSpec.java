/*
 * A tab item built as a RelativeLayout with three children: a full-size background image, a
 * centred label with an icon above its text, and a small badge image in the top-right corner. The
 * constructor adds the children first, then reads the TabSpec attributes to set the icon, text,
 * image background, selector background, badge state, selected state and position. Selecting the
 * tab animates the label. A separate red dot, switched on by setShowReference, is painted in
 * onDraw at the label's right edge.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.anim.AnimationUtils;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;

/**
 * 主界面的一些选项
 */
public class TabSpec extends RelativeLayout {

	private ImageView badgerView;

	private TextView tabText = null;

	private Paint paint = null;

	private int position;

	private boolean showReference;

	private float radius;

	private float topPadding;

	private static final int UN_RES = -1;

	/**
	 * 多参数构造，负责初始化
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TabSpec(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Layouts skip onDraw by default, so this flag must be cleared or the red dot would never
		// be painted.
		setWillNotDraw(false);
		// Children must exist before the attributes below are applied, since those branches use
		// tabText and tabSpecBg. Adding the background first also puts it beneath the label and
		// badge.
		ImageView tabSpecBg =addTagImage(context);
		addTabView(context);
		addFlagView(context);
		TypedArray typedArray = context
				.obtainStyledAttributes(attrs, R.styleable.TabSpec);
		// UN_RES (-1) marks an absent attribute, so each resource is applied only when it is
		// present.
		int specRes = typedArray.getResourceId(R.styleable.TabSpec_spec_res, UN_RES);
		if (UN_RES != specRes) {
			tabText.setCompoundDrawablesWithIntrinsicBounds(0, specRes, 0, 0);
		}
		
		int textRes = typedArray.getResourceId(R.styleable.TabSpec_spec_text, UN_RES);
		if (UN_RES != textRes) {
			tabText.setText(textRes);
		}
		int bgRes = typedArray.getResourceId(R.styleable.TabSpec_spec_bg_res, UN_RES);
		if (UN_RES != bgRes) {
			// An image background replaces the label entirely: the label is removed from layout
			// and the image is shown in its place.
			tabText.setVisibility(View.GONE);
			tabSpecBg.setVisibility(View.VISIBLE);
			tabSpecBg.setImageResource(bgRes);
		}
		int selectRes = typedArray.getResourceId(R.styleable.TabSpec_spec_item_select, UN_RES);
		if (UN_RES != selectRes) {
			setBackgroundResource(selectRes);
		}
		// These set the red dot's size and place: a 3dp radius, centred 5dp below the top edge.
		radius = UtilsDisplayMetrics.dip2px(context, 3);
		topPadding = UtilsDisplayMetrics.dip2px(context, 5);
		// The badge starts hidden (alpha 0) unless spec_show_flag is true.
		showBadger(typedArray.getBoolean(R.styleable.TabSpec_spec_show_flag, false));
		boolean selected=typedArray.getBoolean(R.styleable.TabSpec_spec_select, false);
		// When spec_select is true, this also runs the label animation, which is safe here because
		// tabText already exists.
		setSelected(selected);
		// The position is -1 when spec_position is absent.
		position = typedArray.getInt(R.styleable.TabSpec_spec_position, -1);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		typedArray.recycle();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			// Only becoming selected animates; deselecting just updates the state.
			AnimationUtils.startViewImageAnim(tabText);
		}
	}

	private void addFlagView(Context context) {
		badgerView = new ImageView(context);
		int dp8 = UtilsDisplayMetrics.dip2px(context, 8);
		LayoutParams params = new LayoutParams(dp8, dp8);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The badge is an 8dp square, inset 4dp from the top and 8dp from the right.
		params.topMargin = dp8 / 2;
		params.rightMargin = dp8;
		badgerView.setImageResource(R.drawable.item_count);
		addView(badgerView, params);
	}

	private void addTabView(Context context) {
		tabText = new TextView(context);
		tabText.setGravity(Gravity.CENTER_HORIZONTAL);
		tabText.setCompoundDrawablePadding(UtilsDisplayMetrics.dip2px(getContext(), 2));
		// The colour state list lets the text colour follow the view's state.
		tabText.setTextColor(getResources().getColorStateList(
				R.drawable.home_text_selector));
		tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(tabText, params);
	}

	private ImageView addTagImage(Context context) {
		ImageView tabSpecBg = new ImageView(context);
		int padding = UtilsDisplayMetrics.dip2px(context, 5);
		tabSpecBg.setPadding(padding, padding,
				padding, padding);
		tabSpecBg.setScaleType(ScaleType.FIT_CENTER);
		addView(tabSpecBg, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		return tabSpecBg;
	}


	public TabSpec(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabSpec(Context context) {
		this(context, null);
	}

	public int getItemPosition() {
		return position;
	}

	/**
	 * 
	 * @param show
	 * 设置是否显示红点
	 */
	public void setShowReference(boolean show) {
		showReference = show;
		// Invalidating makes onDraw run again so the dot appears or disappears at once.
		invalidate();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	/**
	 * 显示角标
	 * 
	 * @param isShow
	 */
	public void showBadger(boolean isShow) {
		if (isShow) {
			// Showing fades the badge in and grows it to 1.2x over 300ms. Hiding resets alpha and
			// scale instantly, so the next show grows from 1x again.
			ViewPropertyAnimator.animate(badgerView).alpha(1).scaleX(1.2f)
					.scaleY(1.2f).setDuration(300)
					.setInterpolator(new LinearInterpolator());
		} else {
			ViewHelper.setAlpha(badgerView, 0.f);
			ViewHelper.setScaleX(badgerView, 1.f);
			ViewHelper.setScaleY(badgerView, 1.f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showReference) {
			// The centre x is the label's right edge in parent coordinates. For example, with a
			// right edge of 120px at density 2, the centre is at (120, 10) with radius 6. Children
			// are drawn after onDraw, so any child covering this point hides the dot.
			canvas.drawCircle(tabText.getRight(), topPadding, radius, paint);
		}
	}
}
