/*
 * Binds exchange records into list rows showing the time, the amount with a unit suffix chosen by
 * the record type, and the status. The backing list is replaced through
 * notifyDataSetChanged(List).
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.RecordExchangeBean;

import java.util.ArrayList;
import java.util.List;

public class RecordExchangeAdapter extends BaseAdapter {

	private List<RecordExchangeBean.RecordExchangeInfo> items;
	private Context context;

	public RecordExchangeAdapter(Context context) {
		super();
		this.context = context;
		items = new ArrayList<RecordExchangeBean.RecordExchangeInfo>();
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

		TextView incom_list_time = holder
				.getView(R.id.incom_list_time);
		TextView incom_list_name = holder
				.getView(R.id.incom_list_name);
		TextView incom_list_id = holder.getView(R.id.incom_list_id);

		// Types 1 and 2 add different yuan suffixes and type 3 adds a coin suffix. For example,
		// money 10 with type 2 shows "10元话费". Any other type leaves the suffix empty, so only the
		// amount is shown.
		String name = "";
		if (items.get(position).getType() == 1) {
			name = "元支付宝";
		} else if (items.get(position).getType() == 2) {
			name = "元话费";
		} else if (items.get(position).getType() == 3) {
			name = "个夺宝币";
		}

		incom_list_time.setText(items.get(position).getTime());
		incom_list_name.setText(items.get(position).getMoney() + name);

		incom_list_id.setText(items.get(position).getStatus());
		return holder.getConvertView();
	}

	/**
	 * Swaps in the caller's list reference without copying it, then triggers a redraw.
	 */
	public void notifyDataSetChanged(List<RecordExchangeBean.RecordExchangeInfo> items) {
		this.items = items;
		super.notifyDataSetChanged();
	}
}
