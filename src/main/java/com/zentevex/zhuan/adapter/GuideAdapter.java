/*
 * Shows guide titles as an accordion list in which at most one row's info text is expanded. The
 * position field holds the expanded row, or -1 for none. A tap on a title row updates it and calls
 * notifyDataSetChanged, so every visible row rebinds and shows or hides its info to match. title
 * and info are read at the same index, so info needs at least as many entries as title.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.zhuan.R;

public class GuideAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    String[] title;
    String[] info;
    /**
     * Index of the expanded row; -1 means no row is open.
     */
    private int position = -1;

    private Context context;

    public GuideAdapter(Context context, String[] title, String[] info) {
        this.mInflater = LayoutInflater.from(context);
        this.title = title;
        this.info = info;
        this.context = context;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_guide, position);

        mInflater.inflate(R.layout.item_guide, null);
        final TextView tv_title = holder.getView(R.id.tv_title),
                tv_guide_info = holder.getView(R.id.tv_guide_info);
        LinearLayout ll_guide_top = holder.getView(R.id.ll_guide_top);
        TextView tv_guide_top = holder.getView(R.id.tv_guide_top);
        ImageView iv_guide = holder.getView(R.id.iv_guide);
        LinearLayout ll_guide_title = holder.getView(R.id.ll_guide_title);
        ll_guide_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the open row collapses it by setting -1; tapping any other row makes it
                // the only open one, because the rebind closes all the others.
                if (tv_guide_info.getVisibility() == View.VISIBLE) {
                    GuideAdapter.this.position = -1;
                } else {
                    GuideAdapter.this.position = position;
                }

                notifyDataSetChanged();

            }
        });

        iv_guide.setImageResource(R.drawable.guide_iv);
        // ll_guide_top is hidden on every row.
        ll_guide_top.setVisibility(View.GONE);
        // iv_guide is selected and the info text visible only on the row whose index equals the
        // stored position.
        if (GuideAdapter.this.position == position) {
            iv_guide.setSelected(true);
            tv_guide_info.setVisibility(View.VISIBLE);
        } else {
            iv_guide.setSelected(false);
            tv_guide_info.setVisibility(View.GONE);

        }
        tv_title.setText(title[position]);
        tv_guide_info.setText(info[position]);
        return holder.getConvertView();
    }

}
