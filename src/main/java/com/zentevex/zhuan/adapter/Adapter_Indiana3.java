/*
 * Binds winner posts into rows with up to three user images, a goods thumbnail, the winner id, the
 * time, the post text and a period-prefixed title. Tapping one of the three images opens a
 * full-screen PopupWindow pager over all of that row's images, starting at the tapped one, and
 * tapping the goods area opens the period's detail fragment. Each image carries its row position
 * as a tag, MyOnclick turns the tapped image's id into an index, and showpopup uses both to pick
 * the images and the start page.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.Indiana3ListBean;
import com.zentevex.zhuan.fragment.IndianaInfoFragment;
import com.zentevex.zhuan.utils.ImageLoaderHelper;
import com.zentevex.zhuan.utils.UtilsDate;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.AdsShowView;

import java.util.ArrayList;
import java.util.List;

/** 中奖列表 */
public class Adapter_Indiana3 extends BaseAdapter {
	private Context context;
	private List<Indiana3ListBean.Indiana3ListInfo> list;
	/**
	 * Holds the most recently opened popup, so the close listener inside it can dismiss it.
	 */
	private PopupWindow popupWindow;

	public Adapter_Indiana3(Context context) {
		this.context = context;
		list = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(context, convertView, parent,
				R.layout.fragment_indiana3_item, position);
		ImageView indiana3_item_iv1 = viewHolder
				.getView(R.id.indiana3_item_iv1);
		ImageView indiana3_item_iv2 = viewHolder
				.getView(R.id.indiana3_item_iv2);
		ImageView indiana3_item_iv3 = viewHolder
				.getView(R.id.indiana3_item_iv3);
		ImageView indiana3_item_iv4 = viewHolder
				.getView(R.id.indiana3_item_iv4);

		TextView indiana3_item_name = viewHolder
				.getView(R.id.indiana3_item_name);
		TextView indiana3_item_time = viewHolder
				.getView(R.id.indiana3_item_time);
		TextView indiana3_item_content = viewHolder
				.getView(R.id.indiana3_item_content);
		TextView indiana3_item_title = viewHolder
				.getView(R.id.indiana3_item_title);
		View indiana3_item_ll = viewHolder.getView(R.id.indiana3_item_ll);

		// Three square images share the screen width minus 40dp. For example, 1080px at density 3
		// gives (1080 - 120) / 3 = 320px, by integer division.
		int w =  (App.widthPixels - UtilsDisplayMetrics.dip2px(40))/3;
		// One LayoutParams object is shared by all three images, since they take the same size and
		// the same 10dp right margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,w);
		params.rightMargin = UtilsDisplayMetrics.dip2px(10);
		indiana3_item_iv1.setLayoutParams(params);
		indiana3_item_iv2.setLayoutParams(params);
		indiana3_item_iv3.setLayoutParams(params);

		
		// New listeners and tags are set on each bind, so a recycled row points at its current
		// position and not the one it held before.
		indiana3_item_iv1.setOnClickListener(new MyOnclick());
		indiana3_item_iv2.setOnClickListener(new MyOnclick());
		indiana3_item_iv3.setOnClickListener(new MyOnclick());

		indiana3_item_iv1.setTag(position);
		indiana3_item_iv2.setTag(position);
		indiana3_item_iv3.setTag(position);

		final Indiana3ListBean.Indiana3ListInfo info = list.get(position);

		// One extra image hides the second and third slots, and two hide the third. Any other
		// count shows all three and reads the first three entries, leaving the rest to the popup.
		if (info.getExtra().size() == 1) {
			indiana3_item_iv2.setVisibility(View.GONE);
			indiana3_item_iv3.setVisibility(View.GONE);
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv1,
					info.getExtra().get(0));
		} else if (info.getExtra().size() == 2) {
			indiana3_item_iv2.setVisibility(View.VISIBLE);
			indiana3_item_iv3.setVisibility(View.GONE);
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv1,
					info.getExtra().get(0));
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv2,
					info.getExtra().get(1));
		} else {
			indiana3_item_iv2.setVisibility(View.VISIBLE);
			indiana3_item_iv3.setVisibility(View.VISIBLE);
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv1,
					info.getExtra().get(0));
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv2,
					info.getExtra().get(1));
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv3,
					info.getExtra().get(2));
		}
		ImageLoaderHelper.get().disPlayImage(indiana3_item_iv4, info.getThumb());

		indiana3_item_name.setText(App.getStr(R.string.winning_id, info.getUid()));
		indiana3_item_time.setText(UtilsDate.getFromat(
				"yyyy-MM-dd HH:mm:ss",
				info.getAdd_time()));
		indiana3_item_content.setText(info.getContent());
		indiana3_item_title.setText(Html.fromHtml(App.getStr(
				R.string.bumber_periods, info.getStage_num())
				+ info.getTitle()));

		// Casts the context to FragmentActivity only when tapped, so an adapter built with another
		// Context type fails at that point.
		indiana3_item_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilsFragment.newInstance().addFragment(
						(FragmentActivity) context,
						IndianaInfoFragment.instance(info.getId(),
								info.getStage_num()), true);
			}
		});
		return viewHolder.getConvertView();
	}

	
	/**
	 * The row comes from the tag on v, not from index; for example, tapping the second image in
	 * row 4 reads tag 4 and index 1, which shows row 4's images starting from the second one. The
	 * popup spans the full width, is App.heightPixels tall and is focusable.
	 */
	public void showpopup(View v, int index) {

		AdsShowView adsShowView = new AdsShowView(context);
		adsShowView.setData(list.get(Integer.parseInt(v.getTag().toString()))
				.getExtra(), true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});
		adsShowView.setBackgroundColor(App.getResourcesColor(R.color.c666666));
		popupWindow = new PopupWindow(adsShowView, ViewGroup.LayoutParams.MATCH_PARENT,
				App.heightPixels);
		popupWindow.setFocusable(true);
		adsShowView.stop();

		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.animation_assist);

		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		adsShowView.getViewPager().setCurrentItem(index);

	}

	/**
	 * Replaces the backing list; rows, tags and the popup all read from it afterwards.
	 */
	public void notifyDataSetChanged(List<Indiana3ListBean.Indiana3ListInfo> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

		/**
		 * Maps the first, second and third image ids to 0, 1 and 2; any other id falls back to 0.
		 */
		public class MyOnclick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
			int	   index =0;
				if (v.getId() == R.id.indiana3_item_iv1) {
				index = 0;
				} else if (v.getId() == R.id.indiana3_item_iv2) {
					index = 1;
				} else if (v.getId() == R.id.indiana3_item_iv3) {
					index = 2;
				}
				showpopup(v,index);
			}
		}
}
