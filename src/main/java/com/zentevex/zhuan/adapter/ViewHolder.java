/*
 * Row holder for single-layout lists: get either inflates a new row and tags it with a fresh
 * holder, or takes the holder back from a recycled row's tag and updates its position. getView
 * finds each id with findViewById once and caches the result, so binding a row again skips the
 * search.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的列表行 ViewHolder：挂在行视图的 tag 上，按 id 缓存子视图。
 */
public class ViewHolder {
    /**
     * Keyed by view id; an id that is not found caches null, and the lookup runs again on the next
     * call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时加载 layoutId，否则复用它的 ViewHolder 并更新位置。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Every recycled row is assumed to have been made here; a tag of another type throws
        // ClassCastException.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if the caller's expected type does not match the real view, the error
        // appears where the result is used.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        // Returns this so calls can chain, e.g. holder.setText(a, x).setText(b, y).
        tv.setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
