/*
 * Builds a title bar entirely in code on a RelativeLayout: a centered title, optional left and
 * right text or image buttons, and a small number badge on the right. Each add method creates a
 * view through the shared factory helpers and attaches it with one position rule. The matching
 * set, get and visibility methods use the field that the add call filled, so they must come after
 * it. Click listeners are attached by looking up fixed view IDs, so a listener setter works only
 * once a view with that ID has been added.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;

public class ActionBar extends RelativeLayout {
	private TextView titleTextView;
	private ImageView titleImageView;

	private TextView leftTextView;
	private TextView leftView;
	private TextView rightTextView;
	private ImageView rightImageView;
	private ImageView leftImageView;
	private TextView rightCountView;

	/**
	 * Text size for the title; SIZE_MIN is used for the side buttons. Both are in sp, the unit
	 * TextView.setTextSize uses by default.
	 */
	private int SIZE_MAX = 18;
	private int SIZE_MIN = 15;

	public ActionBar(Context context, AttributeSet attr) {
		super(context, attr);
		initAttribute();
	}

	/**
	 * Runs from the constructor, so titleTextView exists from construction on and the title
	 * methods need no add step.
	 */
	private void initAttribute() {
		addTitleView(R.string.app_name);
		setBackgroundResource(R.color.ctitle);
		setTitleViewVisibility(false);
	}

	/**
	 * 设置ActionBar背景
	 */
	public void setBackground(int colorResId) {
		// Takes a color resource ID and resolves it, unlike View.setBackground, which takes a
		// Drawable.
		setBackgroundColor(getContext().getResources().getColor(colorResId));
	}

	private ImageView addImageViewMenu(int imageViewId, int drawable) {
		// Pads the icon 10dp on the left and right, with no padding above or below.
		int padding = UtilsDisplayMetrics.dip2px(10);
		return setImageViewMenu(imageViewId, drawable, padding, 0, padding, 0);
	}

	private TextView addCountViewMenu(int textViewId, int count) {
		return setCountViewMenu(textViewId, count, 0, 0, 0, 0);
	}

	/**
	 * count is the number to show. 0 or less hides the badge, and anything over 9 shows "9".
	 */
	private TextView setCountViewMenu(int textViewId, int count,
			int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
		TextView textView = new TextView(getContext());
		textView.setId(textViewId);
		textView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		if(count>0){
			if(count>9){
				textView.setText("9");
			}else{
				textView.setText(count + "");
			}
			textView.setVisibility(View.VISIBLE);
		}else{
			textView.setVisibility(View.GONE);
		}
		textView.setTextColor(App.getResourcesColor(R.color.ceb6360));
		textView.setBackgroundResource(R.drawable.count_bg);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(10);
		return textView;
	}

	private ImageView setImageViewMenu(int imageViewId, int drawable,
			int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
		ImageView imageView = new ImageView(getContext());
		imageView.setId(imageViewId);
		imageView.setPadding(leftPadding, topPadding, rightPadding,
				bottomPadding);
		imageView.setImageResource(drawable);
		return imageView;
	}

	private TextView addTextViewMenu(int textViewId, int text, int textSize,
			int imgResource) {
		int padding = UtilsDisplayMetrics.dip2px(10);
		return setTextViewMenu(textViewId, text, padding, 0, padding, 0,
				textSize, imgResource);
	}

	private TextView addTitleView(int textViewId, int text, int textSize,
			int imgResource) {
		return setTextViewMenu(textViewId, text, 0, 0, 0, 0, textSize,
				imgResource);
	}

	private TextView setTextViewMenu(int textViewId, int text,
			int leftPadding, int topPadding, int rightPadding,
			int bottomPadding, int textSize, int imgResource) {
		TextView textView = new TextView(getContext());
		// A value of -1 means no ID for textViewId and no icon for imgResource; the title is built
		// with both set to -1.
		if (-1 != textViewId) {
			textView.setId(textViewId);
		}
		if (-1 != imgResource) {
			Drawable drawableLeft = getResources().getDrawable(imgResource);
			// 对drawable作用域的设置
			drawableLeft.setBounds(0, 0,
					drawableLeft.getMinimumWidth() / 1,
					drawableLeft.getMinimumHeight() / 1);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first; without that step the icon would not show.
			textView.setCompoundDrawables(drawableLeft, null, null, null);

			// When there is an icon, the left padding is always 10dp and leftPadding is ignored.
			textView.setPadding(UtilsDisplayMetrics.dip2px(10), topPadding,
					rightPadding, bottomPadding);
		} else {
			textView.setPadding(leftPadding, topPadding, rightPadding,
					bottomPadding);
		}
		// text is a string resource ID.
		textView.setText(text);
		textView.setTextSize(textSize);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * 左侧TextView 自定义事件
	 */
	public void setLeftTextListenner(OnClickListener onClickListener) {
		// Looks the view up by ID on each call, so this throws if no left text view was added
		// first.
		findViewById(R.id.actionbar_left_text_click).setOnClickListener(
				onClickListener);
	}


	/**
	 * 左侧View 自定义事件
	 */
	public void setLeftViewListener(OnClickListener onClickListener) {
		// The icon variant of addLeftTextView and addLeftImageView both give their view this ID.
		findViewById(R.id.actionbar_left_view_click).setOnClickListener(
				onClickListener);
	}

	/**
	 * 右侧TextView 自定义事件
	 */
	public void setRightTextListener(OnClickListener onClickListener) {
		findViewById(R.id.actionbar_right_text_click).setOnClickListener(
				onClickListener);
	}

	/**
	 * 右侧View 自定义事件
	 */
	public void setRightViewListener(OnClickListener onClickListener) {
		findViewById(R.id.actionbar_right_view_click).setOnClickListener(
				onClickListener);
	}

	private void addLocalView(View view, int leftRight) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// leftRight is a RelativeLayout rule constant such as CENTER_IN_PARENT or
		// ALIGN_PARENT_LEFT. The width wraps the content and the height fills the bar.
		layoutParams.addRule(leftRight);
		addView(view, layoutParams);
	}

	private void addLocalView2(View view, int leftRight) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(leftRight);
		// Used for the badge: it wraps in both directions and has no vertical rule, so it sits at
		// the top of the bar, 2dp in from the top and right edges.
		layoutParams.topMargin = UtilsDisplayMetrics.dip2px(2);
		layoutParams.rightMargin = UtilsDisplayMetrics.dip2px(2);
		addView(view, layoutParams);
	}

	/**
	 * 标题
	 */
	public void addTitleView(int text) {
		titleTextView = addTitleView(-1, text,SIZE_MAX, -1);
		addLocalView(titleTextView, RelativeLayout.CENTER_IN_PARENT);
	}

	public String getTitleText() {
		return titleTextView.getText().toString();
	}

	public void setTitleText(int title) {
		titleTextView.setText(title);
	}

	public void setTitleText(String title) {
		titleTextView.setText(title);
	}

	/**
	 * 标题图片
	 */
	public void addTitleImageView(int resource) {
		titleImageView = addImageViewMenu(-1, resource);
		// Centered like the title text, so the two occupy the same spot if both are shown.
		addLocalView(titleImageView, RelativeLayout.CENTER_IN_PARENT);
	}

	public void setTitleViewVisibility(Boolean visibility) {
		titleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 左侧 [ TextView ]
	 */
	public void addLeftTextView(int text) {
		// Plain left text takes the left-text ID; the icon variant below takes the left-view ID
		// and fills leftView instead.
		leftTextView = addTextViewMenu(R.id.actionbar_left_text_click, text, SIZE_MIN, -1);
		addLocalView(leftTextView, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public void setLeftTextVisibility(Boolean visibility) {
		leftTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 左侧 [ TextView ]
	 */
	public void addLeftTextView(int text,int imgResId) {
		leftView = addTextViewMenu(R.id.actionbar_left_view_click, text,SIZE_MIN, imgResId);
		addLocalView(leftView, RelativeLayout.ALIGN_PARENT_LEFT);
	}
	
	public void setLeftViewVisibility(Boolean visibility) {
		leftView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
	
	public String getLeftViewText() {
		return leftView.getText().toString();
	}

	/**
	 * 
	 * 设置按钮内容
	 */
	public void setLeftViewText(int text) {
		leftView.setText(text);
	}
	
	/**
	 * 
	 * 设置按钮内容
	 */
	public void setLeftViewChange(int text,int imgResId) {
		
		// Swaps both the icon and the text of the view made by the two-argument addLeftTextView;
		// the bounds step is needed for the same reason as in setTextViewMenu.
		Drawable drawableLeft = getResources().getDrawable(imgResId);
		// 对drawable作用域的设置
		drawableLeft.setBounds(0, 0,
				drawableLeft.getMinimumWidth() / 1,
				drawableLeft.getMinimumHeight() / 1);
		leftView.setCompoundDrawables(drawableLeft, null, null, null);
		
		leftView.setText(text);
		
	}

	/**
	 * 左侧 [ ImageView ]
	 */
	public void addLeftImageView(int resource) {
		leftImageView = addImageViewMenu(R.id.actionbar_left_view_click, resource);
		addLocalView(leftImageView, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public void setLeftImageVisibility(Boolean visibility) {
		leftImageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 
	 * 设置按钮图片级别
	 */
	public void setLeftImageDrawable(int level) {
		leftImageView.getDrawable();
		// The level picks an entry when the image is a level-list drawable; other drawables may
		// ignore it.
		leftImageView.setImageLevel(level);
	}

	/**
	 * 
	 * 设置按钮图片
	 */
	public void setRightImageDrawable(int resId) {
		rightImageView.setImageResource(resId);
	}

	/**
	 * 右侧 [ ImageView ]
	 */
	public void addRightImageView(int resource) {
		rightImageView = addImageViewMenu(R.id.actionbar_right_view_click, resource);
		addLocalView(rightImageView, RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	/**
	 * 右侧 [ Count ]
	 */
	public void addRightCountView(int num) {
		rightCountView = addCountViewMenu(R.id.actionbar_right_count_click, num);
		addLocalView2(rightCountView, RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	public void setRightCountView(int num) {
		// Uses the same rule as when the badge was created: 12 shows 9, 3 shows 3, and 0 or less
		// hides it.
		if(num>0){
			if(num>9){
				rightCountView.setText("9");
			}else{
				rightCountView.setText(num + "");
			}
			rightCountView.setVisibility(View.VISIBLE);
		}else{
			rightCountView.setVisibility(View.GONE);
		}
	}

	public void setRightImageVisibility(Boolean visibility) {
		rightImageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	/**
	 * 右侧 [ Text ]
	 */
	public void addRightTextView(int text) {
		rightTextView = addTextViewMenu(R.id.actionbar_right_text_click, text, SIZE_MIN, -1);
		// Right text and right image both align to the parent's right edge, so if both are added
		// they overlap.
		addLocalView(rightTextView, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void setRightTextVisibility(Boolean visibility) {
		rightTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public String getRightText() {
		return rightTextView.getText().toString();
	}

	public void setRightText(int text) {
		rightTextView.setText(text);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}
}
