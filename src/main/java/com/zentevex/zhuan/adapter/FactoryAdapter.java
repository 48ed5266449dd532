/*
 * Shows each int in the money array as one factory_item row: the amount followed by 元. addData
 * swaps in a new array and refreshes.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.zhuan.R;

public class FactoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int[] money;

    public FactoryAdapter(Context context, int[] money) {
        this.mInflater = LayoutInflater.from(context);
        this.money = money;
    }

    @Override
    public int getCount() {
        return money.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        Holder holder;
        // A row is inflated and its TextView cached in a Holder tag only when no recycled view is
        // passed in; otherwise the tagged Holder is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.factory_item, null);
            holder.tv_item_top = (TextView) convertView.findViewById(R.id.tv_item_top);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // For money = {10, 50}, row 0 reads 10元 and row 1 reads 50元.
        holder.tv_item_top.setText(money[index] + "元");
        return convertView;
    }

    static class Holder {
        private TextView tv_item_top;
    }

    /**
     * Replaces the array reference instead of appending to it, then notifies so that getCount
     * reads the new length.
     */
    public void addData(int[] money) {
        this.money = money;
        notifyDataSetChanged();
    }

}
