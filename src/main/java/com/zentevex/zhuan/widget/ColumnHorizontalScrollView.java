/*
 * Builds a horizontally scrolling row of column tabs from a NewsClassify list, highlights the
 * selected tab and scrolls it into view. set_view must run first: it stores the screen width,
 * layout mode, titles and click handler and builds the tabs through initTabColumn. selectTab and
 * settv then work on those built tabs. Each tab view carries its index as a String tag for the
 * shared click handler.
 */
package com.zentevex.zhuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.NewsClassify;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class ColumnHorizontalScrollView extends LinearLayout {

	private HorizontalScrollView mColumnHorizontalScrollView;
	// 获取屏幕宽度
	private int mScreenWidth;
	private int mItemWidth;
	private LinearLayout mRadioGroup_content;
	private List<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
	private OnClickListener pageClick;
	private int columnSelectIndex = 0;
	private List<TextView> textViews = new ArrayList<TextView>();
	private Context context;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.columnhorizontalscrollview, this);
		mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mc);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
	}

	/**
	 * Takes a color resource id, not a color value; 0 falls back to R.color.c00000000.
	 */
	public void setbg(int color) {
		if (color == 0)
			color = R.color.c00000000;
		mColumnHorizontalScrollView.setBackgroundColor(getResources().getColor(
				color));
	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		textViews.clear();

		int count = newsClassify.size();

		for (int i = 0; i < count; i++) {
			LayoutParams params;
			// Mode 2 splits mScreenWidth equally across the tabs, mode 3 sizes each tab to its
			// text, and any other value uses the formula below.
			if (mItemWidth == 2) {
				params = new LayoutParams(mScreenWidth / count,
						LayoutParams.MATCH_PARENT);
			} else if (mItemWidth == 3) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
			} else {
				// Subtracts dip2px(10) once plus once per tab from App.widthPixels and divides by
				// the tab count; with 1080 px, dip2px(10) of 30 and 4 tabs that is (1080 - 30 -
				// 120) / 4 = 232 px, leaving room for the dip2px(5) margins set on both sides
				// below.
				params = new LayoutParams((App.widthPixels
						- UtilsDisplayMetrics.dip2px(10) - UtilsDisplayMetrics.dip2px(10)
						* count) / count, LayoutParams.MATCH_PARENT);
			}
			if (2 == mItemWidth || 3 == mItemWidth) {
				// In mode 3 only the first and last tab get an outer margin; mode 2 tabs get none.
				if (mItemWidth == 3) {
					if (i == 0) {
						params.leftMargin = UtilsDisplayMetrics.dip2px(5);
					} else if (i == count - 1) {
						params.rightMargin = UtilsDisplayMetrics.dip2px(5);
					}
				}
			} else {
				params.leftMargin = UtilsDisplayMetrics.dip2px(5);
				params.rightMargin = UtilsDisplayMetrics.dip2px(5);
			}

			View view = View.inflate(getContext(),
					R.layout.columnhorizontalscroll_item, null);
			TextView tv = (TextView) view.findViewById(R.id.chv_tv);
			if (mItemWidth == 3) {
				tv.setPadding(UtilsDisplayMetrics.dip2px(10), UtilsDisplayMetrics.dip2px(5),
						UtilsDisplayMetrics.dip2px(10), 0);
			}
			View v = view.findViewById(R.id.chv_v);
			// The String index lets the click handler find which tab was tapped.
			view.setTag(i + "");

			tv.setText(newsClassify.get(i).getTitle());
			// Uses the same highlight styling as selectTab, so a rebuilt row keeps showing the
			// current selection.
			if (columnSelectIndex == i) {
				tv.setTextSize(18);
				tv.setTextColor(getResources().getColor(R.color.ctitle));
				v.setVisibility(View.VISIBLE);
			} else {
				tv.setTextSize(14);
				tv.setTextColor(getResources().getColor(R.color.c999999));
				v.setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(pageClick);
			view.setLayoutParams(params);
			textViews.add(tv);
			mRadioGroup_content.addView(view, i);
		}
		postInvalidate();
	}

	/**
	 * 选择的Column里面的Tab
	 */
	public void selectTab(int tab_postion) {
		// Negative means the new tab lies right of the old one, positive left, and zero causes no
		// scroll.
		int leftright = columnSelectIndex - tab_postion;
		columnSelectIndex = tab_postion;
		View check = mRadioGroup_content.getChildAt(tab_postion);
		int l = check.getLeft();
		int r = check.getRight();
		int s = mColumnHorizontalScrollView.getScrollX();
		if (leftright < 0) {
			// Scrolls only when the tab's right edge is past the visible area, bringing it in with
			// dip2px(10) to spare.
			if (mScreenWidth + s < r) {
				mColumnHorizontalScrollView.smoothScrollTo(r - mScreenWidth
						+ UtilsDisplayMetrics.dip2px(10), 0);
			}
		} else if (leftright > 0) {
			// Scrolls only when the tab's left edge is left of the visible area, again leaving
			// dip2px(10) before it.
			if (l - s < 0) {
				mColumnHorizontalScrollView
						.smoothScrollTo(l - UtilsDisplayMetrics.dip2px(10), 0);
			}
		}
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			TextView chv_tv = (TextView) checkView.findViewById(R.id.chv_tv);
			View chv_v = checkView.findViewById(R.id.chv_v);
			if (j == tab_postion) {
				chv_tv.setTextSize(18);
				chv_tv.setTextColor(getResources().getColor(R.color.ctitle));
				chv_v.setVisibility(View.VISIBLE);
			} else {
				chv_tv.setTextSize(14);
				chv_tv.setTextColor(getResources().getColor(R.color.c999999));
				chv_v.setVisibility(View.INVISIBLE);
			}

		}

	}

	public void set_view(int mScreenWidth, int mItemWidth,
			List<NewsClassify> newsClassify, OnClickListener click) {
		this.mScreenWidth = mScreenWidth;
		this.mItemWidth = mItemWidth;
		this.newsClassify = newsClassify;
		this.pageClick = click;
		initTabColumn();
	}

	/**
	 * Appends each count in brackets to its tab title; callers must pass at least one count per
	 * tab, in tab order, or the array index fails.
	 */
	public void settv(int... index1) {
		for (int i = 0; i < textViews.size(); i++) {
			textViews.get(i).setText(
					newsClassify.get(i).getTitle() + "(" + index1[i] + ")");
		}
	}

	public int getColumnSelectIndex() {
		return columnSelectIndex;
	}

}
