/*
 * Binds a list of participation records into list rows, one row per record. Each row shows the
 * user id, the city followed by the IP, a count drawn through UtilsFontGRB, and the add time. Data
 * arrives only through notifyDataSetChanged(List), which swaps the backing list and then asks the
 * list view to redraw.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.IndianaInfoRecord;
import com.zentevex.zhuan.utils.UtilsDate;
import com.zentevex.zhuan.utils.UtilsFontGRB;

import java.util.ArrayList;
import java.util.List;

public class IndianaInfo_Adapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount returns 0 until the first call to notifyDataSetChanged(List).
	 */
	private List<IndianaInfoRecord.IndianaRecord> list;

	public IndianaInfo_Adapter(Context context) {
		super();
		this.context = context;
		list = new ArrayList<IndianaInfoRecord.IndianaRecord>();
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
		// The holder is obtained for this row's layout and its convertView is returned at the end,
		// so a recycled row keeps its child views.
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.indianainfo_list_item, position);
		TextView info_listitem_name = holder
				.getView(R.id.info_listitem_name);
		TextView info_listitem_ip = holder
				.getView(R.id.info_listitem_ip);
		TextView info_listitem_berserk = holder
				.getView(R.id.info_listitem_berserk);
		TextView info_listitem_time = holder
				.getView(R.id.info_listitem_time);

		IndianaInfoRecord.IndianaRecord indianaRecord = list.get(position);

		info_listitem_name.setText(App.getStr(R.string.user_id,
				indianaRecord.getUserid()));
		info_listitem_ip.setText(indianaRecord.getCity() + " IP:"
				+ indianaRecord.getIp());

		UtilsFontGRB.setFontColorRED(info_listitem_berserk, context
				.getResources().getString(R.string.the_berserk), indianaRecord
				.getNum(), "#eb6360");

		// The pattern keeps milliseconds, so two records added in the same second still show
		// different times.
		info_listitem_time.setText(UtilsDate.getFromat(
				"yyyy-MM-dd HH:mm:ss.SSS", indianaRecord.getAdd_time()));

		return holder.getConvertView();
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list appear on the
	 * next redraw; passing null would make getCount throw NullPointerException.
	 */
	public void notifyDataSetChanged(List<IndianaInfoRecord.IndianaRecord> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}
}
