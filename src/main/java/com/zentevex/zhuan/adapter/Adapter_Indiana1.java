/*
 * Binds goods into grid cells with a thumbnail, a title and a purchase-count line, and opens a
 * detail fragment when a signed-in user taps a cell. The ispb flag, fixed at construction, picks
 * between two count displays: the maximum alone, or a progress bar with the current count over the
 * maximum.
 */
package com.zentevex.zhuan.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.GoodsListsBean;
import com.zentevex.zhuan.fragment.IndianaInfoFragment;
import com.zentevex.zhuan.utils.ImageLoaderHelper;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsFragment;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Indiana1 extends BaseAdapter {
	private List<GoodsListsBean.GoodsLists> items;
	private FragmentActivity context;
	/**
	 * When true, cells hide the progress bar and show only the maximum count.
	 */
	private boolean ispb;

	public Adapter_Indiana1(FragmentActivity context, boolean ispb) {
		this.context = context;
		items = new ArrayList<>();
		this.ispb = ispb;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.fragment_indiana1_item, position);
		ImageView list_item_iv = holder.getView(R.id.list_item_iv);
		TextView list_item_name = holder.getView(R.id.list_item_name);
		TextView list_item_tv = holder.getView(R.id.list_item_tv);
		ProgressBar list_item_progressBar = holder
				.getView(R.id.list_item_progressBar);
		// Image height is 0.6 of half the screen width; at 1080px wide that is 540 × 0.6 = 324px.
		list_item_iv.getLayoutParams().height = (int) ((App.widthPixels / 2.0f) * 0.6f);

		final GoodsListsBean.GoodsLists data = items.get(position);

		ImageLoaderHelper.get().disPlayImage(list_item_iv, data.getThumb());

		// Replaces any listener the recycled view had, so each tap uses this row's data.
		// App.isSign with true gates navigation on being signed in, and the detail opens with null
		// as its second argument.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.isSign(context, true)) {
					UtilsFragment.newInstance().addFragment(context,
							IndianaInfoFragment.instance(data.getId(), null),
							true);
				}
			}
		});

		list_item_name.setText(data.getTitle());

		if (ispb) {
			list_item_progressBar.setVisibility(View.GONE);
			list_item_tv.setText(Html.fromHtml(String.format(context
					.getResources().getString(R.string.lottery_schedule2),
					UtilsFontGRB.setFontColorRED(
							String.valueOf(data.getRegular_buy_max()), "#eb6360"))));
		} else {
			list_item_progressBar.setVisibility(View.VISIBLE);
			list_item_progressBar.setMax(data.getRegular_buy_max());
			list_item_progressBar.setProgress(data.getRegular_buy_now());

			// Shows the current count in red followed by the maximum; for example, 12 bought of 50
			// gives a red 12 then /50 inside the lottery_schedule text. The bar gets the same two
			// numbers as its max and progress.
			list_item_tv.setText(Html.fromHtml(String.format(context
					.getResources().getString(R.string.lottery_schedule), UtilsFontGRB
					.setFontColorRED(
							String.valueOf(data.getRegular_buy_now()), "#eb6360")
					+ "/"
					+ String.valueOf(data.getRegular_buy_max()))));
		}

		return holder.getConvertView();
	}

	public void notifyDataSetChanged(List<GoodsListsBean.GoodsLists> items) {
		this.items = items;
		super.notifyDataSetChanged();
	}

}
