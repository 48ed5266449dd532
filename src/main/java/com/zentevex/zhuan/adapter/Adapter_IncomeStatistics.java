/*
 * Binds income records into rows showing a time and three text fields, using the shared
 * ViewHolder.get helper to reuse row views and look up child views by id. Data is replaced in one
 * step through notifyDataSetChanged(List), which keeps the passed list as the adapter's backing
 * list.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.IncomeBean;

import java.util.ArrayList;
import java.util.List;

public class Adapter_IncomeStatistics extends BaseAdapter {
	private List<IncomeBean.IncomeInfo> items ;
	private Context context;
	public Adapter_IncomeStatistics(Context context) {
		this.context = context;
		items = new ArrayList<>();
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
				R.layout.incom_listview_item, position);

		TextView incom_list_time = holder.getView(R.id.incom_list_time);
		TextView incom_list_name = holder.getView(R.id.incom_list_name);
		TextView incom_list_id = holder.getView(R.id.incom_list_id);
		TextView incom_list_id2 = holder.getView(R.id.incom_list_id2);
		// Visibility is set on every bind, so the fourth field shows no matter what state a
		// recycled row was left in.
		incom_list_id2.setVisibility(View.VISIBLE);
		
		incom_list_time.setText(items.get(position).getDate_time());
		incom_list_name.setText(items.get(position).getField_1());
		incom_list_id.setText(items.get(position).getField_2());
		incom_list_id2.setText(items.get(position).getField_3());

		return holder.getConvertView();
	}

	/**
	 * The list must be non-null, since getCount reads its size.
	 */
	public void notifyDataSetChanged(List<IncomeBean.IncomeInfo> items) {
		this.items = items;
		super.notifyDataSetChanged();
	}
}
