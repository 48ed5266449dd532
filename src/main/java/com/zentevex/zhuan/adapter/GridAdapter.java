/*
 * Wraps an item adapter and shows its items as rows of numColumns cells in a ListView. Each outer
 * row is a horizontal LinearLayout whose children come from the inner adapter at
 * position*numColumns+i, and unused trailing cells are hidden. An observer forwards the inner
 * adapter's change and invalidate events, so callers notify only the inner adapter.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 把一个适配器按 numColumns 个一行放进 ListView。内层适配器刷新时，这里跟着刷新。
 */
public class GridAdapter<T extends BaseAdapter> extends BaseAdapter {
    private final Context context;
    private final T adapter;
    /**
     * Must stay at least 1, because getCount divides by it.
     */
    private int numColumns = 1;

    public GridAdapter(Context context, T adapter) {
        this.context = context;
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items in 3 columns give (7+2)/3 = 3 rows, the last holding one item.
        return (adapter.getCount() + numColumns - 1) / numColumns;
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
        LinearLayout row;
        // A recycled row is reused only when it has the current column count, so rows built before
        // setNumColumns changed it are rebuilt.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == numColumns) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < numColumns; i++) {
                // Placeholder cells keep the widths equal until real cells replace them.
                row.addView(new Blank(context), cellParams(null));
            }
        }
        for (int i = 0; i < numColumns; i++) {
            // For example, row 2 with 3 columns maps to items 6, 7 and 8.
            int index = position * numColumns + i;
            View old = row.getChildAt(i);
            if (index >= adapter.getCount()) {
                // Past the last item the cell keeps its space but is hidden, so the last row's
                // cells line up with those of full rows.
                old.setVisibility(View.INVISIBLE);
                continue;
            }
            // Blank placeholders are never passed on as convertView, because the inner adapter
            // would try to reuse a view it did not create.
            View cell = adapter.getView(index, old instanceof Blank ? null : old, row);
            // When the inner adapter returns a different view, it takes the same slot with
            // equal-weight params.
            if (cell != old) {
                row.removeViewAt(i);
                row.addView(cell, i, cellParams(cell.getLayoutParams()));
            }
            cell.setVisibility(View.VISIBLE);
        }
        return row;
    }

    private static LinearLayout.LayoutParams cellParams(ViewGroup.LayoutParams lp) {
        // Width 0 with weight 1 splits the row evenly; height and margins are carried over from
        // the cell's own params when it has them.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            p.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        }
        return p;
    }

    /**
     * 行末尚未放过内容的空格子，不交给内层适配器复用。
     */
    private static class Blank extends View {
        Blank(Context context) {
            super(context);
        }
    }
}
