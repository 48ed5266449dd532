/*
 * Lays out a list of strings two per row inside a dialog, between a header row with the entry
 * count and a footer row built from max. getCount reserves one row for the header, ceil(n/2) rows
 * for the pairs and one row for the footer. getView maps each middle position back to list
 * indices.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;

import java.util.List;

public class Adapter_IndianaInfoDialog extends BaseAdapter {
    private Context context;
    private List<String> list;
    private String max;

    public Adapter_IndianaInfoDialog(Context context, List<String> list, String max) {
        this.context = context;
        this.list = list;
        this.max = max;
    }

    @Override
    public int getCount() {
        // Rows are the header, ceil(n/2) pair rows and the footer; for n = 5 this gives 5/2 + 3 =
        // 5 rows (header, indices 0-1, 2-3, 4, footer), and for n = 4 it gives 4/2 + 2 = 4 rows.
        return list.size() % 2 == 0 ? list.size() / 2 + 2 : list.size() / 2 + 3;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.dialog_indianainfo_item, position);

        TextView dialog_indiana_item_tv1 = holder.getView(R.id.dialog_indiana_item_tv1),
                dialog_indiana_item_tv2 = holder.getView(R.id.dialog_indiana_item_tv2);

        // In the header row, tv1 shows the participant count from list.size() and tv2 is cleared.
        if (position == 0) {
            dialog_indiana_item_tv1.setVisibility(View.VISIBLE);
            dialog_indiana_item_tv1.setText(App.getStr(R.string.participate_person, list.size() + "\n"));
            dialog_indiana_item_tv2.setText("");
        } else if (position == 1) {
            dialog_indiana_item_tv1.setVisibility(View.VISIBLE);
            dialog_indiana_item_tv1.setText(R.string.indiana_info4);
            // Row p shows list[(p - 1) * 2], and also list[(p - 1) * 2 + 1] when that entry
            // exists; with an odd count the last pair row holds a single value.
            String content = list.get((position - 1) * 2);
            if ((position - 1) * 2 < list.size() - 1) {
                content += "      " + list.get((position - 1) * 2 + 1);
            }
            dialog_indiana_item_tv2.setText(content);
        } else if (position == getCount() - 1) {
            dialog_indiana_item_tv1.setVisibility(View.VISIBLE);
            dialog_indiana_item_tv1.setText("\n" + App.getStr(R.string.indiana_info5,max));
            dialog_indiana_item_tv2.setText("");
        } else {
            // Later pair rows set tv1 to INVISIBLE rather than GONE, so it still takes space and
            // the values line up under the indiana_info4 label shown on row 1.
            dialog_indiana_item_tv1.setVisibility(View.INVISIBLE);
            dialog_indiana_item_tv1.setText(R.string.indiana_info4);
            String content = list.get((position - 1) * 2);
            if ((position - 1) * 2 < list.size() - 1) {
                content += "      " + list.get((position - 1) * 2 + 1);
            }
            dialog_indiana_item_tv2.setText(content);
        }

        return holder.getConvertView();
    }
}
