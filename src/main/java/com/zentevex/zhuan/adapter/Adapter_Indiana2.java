/*
 * Binds prize periods into rows showing a thumbnail, a period-prefixed title and an Indiana2_Item
 * widget, and opens the period's detail on tap. The adapter passes itself, the row data, the
 * public istime flag and the position to that widget. OnIndiana updates the matching row and
 * forwards the result to the owning IndianaFragment2.
 */
package com.zentevex.zhuan.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.PrizeListsBean;
import com.zentevex.zhuan.bean.Prize_userBean;
import com.zentevex.zhuan.fragment.IndianaFragment2;
import com.zentevex.zhuan.fragment.IndianaInfoFragment;
import com.zentevex.zhuan.utils.ImageLoaderHelper;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.Indiana2_Item;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Indiana2 extends BaseAdapter {
	private IndianaFragment2 fragment2;
	private List<PrizeListsBean.PrizeListsInfo> list;
	/**
	 * Public so callers can set it before binding; each bind passes its current value to the row
	 * widget.
	 */
	public boolean istime;

	public Adapter_Indiana2(IndianaFragment2 fragment2) {
		this.fragment2 = fragment2;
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
		ViewHolder holder = ViewHolder.get(fragment2.getActivity(),
				convertView, parent, R.layout.fragment_indiana2_item, position);

		ImageView list_item_iv = holder.getView(R.id.list_item_iv);
		list_item_iv.getLayoutParams().height = (int) ((App.widthPixels / 2.0f) * 0.6f);

		TextView list_item_name = holder.getView(R.id.list_item_name);
		Indiana2_Item indiana2_item = (Indiana2_Item) holder
				.getView(R.id.indiana2_item);
		holder.getView(R.id.indiana2_itemview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the list at click time, so after a list swap the tap opens
						// whatever item now sits at that position.
						UtilsFragment.newInstance().addFragment(
								fragment2.getActivity(),
								IndianaInfoFragment.instance(
										list.get(position).getId(),
										list.get(position).getStage_num()), true);
					}
				});

		indiana2_item.settime(this, list.get(position), istime, position);

		ImageLoaderHelper.get().disPlayNoneImage(list_item_iv,
				list.get(position).getThumb());

		// The period label from bumber_periods is wrapped in #444444, and the title is appended
		// before HTML parsing.
		list_item_name.setText(Html.fromHtml(UtilsFontGRB.setFontColorRED(
				App.getStr(R.string.bumber_periods, list.get(position)
						.getStage_num()), "#444444")
				+ list.get(position).getTitle()));

		return holder.getConvertView();
	}

	public void notifyDataSetChanged(List<PrizeListsBean.PrizeListsInfo> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

	/**
	 * Stops at the first row whose stage number matches, stores the winner items on it and sets
	 * status 3 before notifying the fragment; the adapter does not refresh its own views here.
	 */
	public void OnIndiana(String stage_num, Prize_userBean userBean) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStage_num().equals(stage_num)) {
				list.get(i).setUser(userBean.getItems());
				list.get(i).setStatus(3);
				fragment2.OnIndiana(stage_num, userBean);
				break;
			}
		}
	}

}
