/*
 * Binds announcement rows in a ListView and groups them by calendar day. A date header shows on a
 * row only when its day differs from the row above, so the list must arrive ordered with same-day
 * entries next to each other. Rows are recycled through a Viewholder kept in the view's tag, and
 * the whole list is swapped in through notifyDataSetChanged(List).
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.AnnouncenBean;
import com.zentevex.zhuan.utils.UtilsDate;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Announcement extends BaseAdapter {
	private Context context;
	private List<AnnouncenBean.AnnouncenInfo> items;

	public Adapter_Announcement(Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.fragment_announcement_item, null);
			holder = new Viewholder();
			holder.announ_item_ll = convertView.findViewById(R.id.announ_item_ll);
			holder.announ_item_time = (TextView) convertView
					.findViewById(R.id.announ_item_time);
			holder.announ_item_tv1 = (TextView) convertView
					.findViewById(R.id.announ_item_tv1);
			holder.announ_item_tv2 = (TextView) convertView
					.findViewById(R.id.announ_item_tv2);
			holder.announ_item_tv3 = (TextView) convertView
					.findViewById(R.id.announ_item_tv3);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		AnnouncenBean.AnnouncenInfo data = items.get(position);
		holder.announ_item_tv1.setText(data.getUserid());
		holder.announ_item_tv2.setText(data.getMessage());
		holder.announ_item_tv3.setText(data.getFailure());

		String time = UtilsDate.getFromat("yyyy-MM-dd", data.getAdd_time());
		// Both branches set the header's visibility, so a recycled row never keeps the header
		// state of the row it showed before.
		if (position == 0) {
			holder.announ_item_ll.setVisibility(View.VISIBLE);
			holder.announ_item_time.setText(time);
		} else {
			// Compares against the previous item; for example, entries at 09:00 and 21:00 on the
			// same day give equal day strings, which hides the second header.
			boolean isDate = isDate(items.get(position - 1).getAdd_time(),
					data.getAdd_time());
			if (isDate) {
				holder.announ_item_ll.setVisibility(View.GONE);
			} else {
				holder.announ_item_ll.setVisibility(View.VISIBLE);
				holder.announ_item_time.setText(time);
			}
		}

		return convertView;
	}

	/**
	 * True when both timestamps format to the same yyyy-MM-dd string, so only the day counts and
	 * the time of day is ignored.
	 */
	public boolean isDate(long itemstamp, long datestamp) {
		String item = UtilsDate.getFromat("yyyy-MM-dd", itemstamp);
		String date = UtilsDate.getFromat("yyyy-MM-dd", datestamp);
		if (item.equals(date)) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps the given list itself as the backing data; it must not be null because getCount calls
	 * size() on it.
	 */
	public void notifyDataSetChanged(List<AnnouncenBean.AnnouncenInfo> items) {
		this.items = items;
		super.notifyDataSetChanged();
	}

	private class Viewholder {
		View announ_item_ll;
		TextView announ_item_time;
		TextView announ_item_tv1;
		TextView announ_item_tv2;
		TextView announ_item_tv3;
	}

}
