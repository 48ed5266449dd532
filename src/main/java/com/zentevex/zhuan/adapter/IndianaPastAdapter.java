/*
 * Binds past draw periods into list rows. Each row shows its period number, and the status decides
 * the rest: "2" shows the in-progress text in red and hides the winner block. "3" shows the
 * announced time, the winner's id and the winner's count. Tapping the header opens
 * IndianaInfoFragment for that period. Tapping the winner block opens IndianaInfoDialog with the
 * winner's codes. The context passed to the constructor must be a FragmentActivity, or the header
 * click throws ClassCastException.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.Ago_recordBean;
import com.zentevex.zhuan.dialog.IndianaInfoDialog;
import com.zentevex.zhuan.fragment.IndianaInfoFragment;
import com.zentevex.zhuan.utils.UtilsBtye;
import com.zentevex.zhuan.utils.UtilsDate;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;

import java.util.ArrayList;
import java.util.List;

public class IndianaPastAdapter extends BaseAdapter {

	private Context context;
	private List<Ago_recordBean.Ago_recordInfo> list;

	public IndianaPastAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Ago_recordBean.Ago_recordInfo>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View item;
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.fragment_indianapast_item, position);

		item = holder.getView(R.id.annou_winning_ll);
		View annou_ll1 = holder.getView(R.id.annou_ll1);
		TextView annou_item_winning_id = holder
				.getView(R.id.info_winning_id);
		TextView annou_item_the_berserk = holder
				.getView(R.id.info_the_berserk);
		// Visibility is set on every bind because a recycled row may come from any position.
		holder.getView(R.id.info_announced_time).setVisibility(View.GONE);
		holder.getView(R.id.info_winning_number).setVisibility(View.VISIBLE);

		TextView annou_bumber_periods = holder
				.getView(R.id.annou_bumber_periods);
		TextView annou_is_the_lottery = holder
				.getView(R.id.annou_is_the_lottery);

		// Declared final so that both click listeners capture it. The listeners are replaced on
		// every bind, so a recycled row always acts on its current record.
		final Ago_recordBean.Ago_recordInfo info = list.get(position);
		
		annou_ll1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UtilsFragment
				.newInstance()
				.addFragment(
						(FragmentActivity) context,
						IndianaInfoFragment
						.instance(info.getId(),info.getStage_num()),
						true);
			}
		});
		
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastClick stops a quick double tap from opening two dialogs.
				if (!UtilsToast.isFastClick()) {
					// The dialog receives the winner's code list and a value that
					// UtilsBtye.bytesize computes from regular_buy_max and the number of codes.
					IndianaInfoDialog dialog = new IndianaInfoDialog(context,
							info.getUser().getCode(), UtilsBtye
									.bytesize(info.getRegular_buy_max(), info
											.getUser().getCode().size()));
					dialog.show();
				}
			}
		});

		annou_bumber_periods.setText(String.format(context.getResources()
				.getString(R.string.bumber_periods), info.getStage_num()));

		// Any status other than "2" or "3" sets neither the item visibility nor the status text,
		// so those keep whatever a recycled row last showed.
		if ("2".equals(info.getStauts())) {
			item.setVisibility(View.GONE);
			annou_is_the_lottery.setText(R.string.is_the_lottery);
			annou_is_the_lottery.setTextColor(context.getResources().getColor(
					R.color.ceb6360));
		} else if ("3".equals(info.getStauts())) {
			item.setVisibility(View.VISIBLE);
			annou_is_the_lottery.setText(App.getStr(R.string.announced_time,
					UtilsDate.getFromat("yyyy-MM-dd HH:mm:ss", info
							.getPrize_time())));
			annou_is_the_lottery.setTextColor(context.getResources().getColor(
					R.color.c666666));

			annou_item_winning_id.setText(String.format(context.getResources()
					.getString(R.string.winning_id), info.getUser().getUid()));

			UtilsFontGRB.setFontColorRED(annou_item_the_berserk, context
					.getResources().getString(R.string.the_berserk2), info
					.getUser().getDuobao_num(), "#da3651");
		}

		return holder.getConvertView();
	}

	/**
	 * The list reference is kept as given; a null list would make getCount throw on the next
	 * layout.
	 */
	public void notifyDataSetChanged(List<Ago_recordBean.Ago_recordInfo> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}
}
