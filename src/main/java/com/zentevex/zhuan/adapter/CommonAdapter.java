/*
 * List adapter that keeps its items in an internal list and builds each row through ViewHolder,
 * leaving the binding to the subclass's convert. addFootData appends a page and addData replaces
 * everything; both notify the list view.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一行布局的通用适配器，子类在 convert 里绑定一行。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Never reassigned after construction; it only changes in place.
     */
    private List<T> mDatas;
    private final int mItemLayoutId;

    public CommonAdapter(Context context, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given convertView has its holder reused, so it must come from this adapter because its
        // tag is cast to ViewHolder.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    /**
     * 追加到末尾；空列表不刷新。
     */
    public void addFootData(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mDatas.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 替换全部数据。
     */
    public void addData(List<T> list) {
        // Clears even when list is null, so addData(null) empties the adapter and still notifies.
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getmDatas() {
        return mDatas;
    }
}
