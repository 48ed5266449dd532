/*
 * Base adapter over a list of items: subclasses build a row in newView only when no recycled view
 * is given, and fill it in initView on every call, both getting the type from getItemViewType.
 * initConvertView inflates a layout, can fill a holder's @ViewInject fields through ViewHelper,
 * and stores the holder as the tag so initView can read it back. The add methods change the held
 * list and notify; swrpDatas swaps in the caller's list.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentevex.zhuan.annotation.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 多布局列表的基类：newView 建行（用 initConvertView 加载并注入 holder），initView 绑定数据。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Never null, because the constructor and swrpDatas put in an empty list; otherwise it is the
     * caller's own list object.
     */
    protected List<T> ts;

    public MyBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.ts = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return ts.size();
    }

    @Override
    public T getItem(int position) {
        return ts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // newView runs only for a fresh row; with several types, a recycled convertView is assumed
        // to match the type, which ListView does when getViewTypeCount is overridden.
        if (convertView == null) {
            convertView = newView(type, position, null, parent);
        }
        initView(type, position, convertView, parent);
        return convertView;
    }

    public abstract View newView(int type, int position, View convertView, ViewGroup parent);

    public abstract void initView(int type, int position, View convertView, ViewGroup parent);

    protected View initConvertView(ViewGroup parent, int layoutId, Object holder) {
        return initConvertView(parent, layoutId, holder, true);
    }

    /**
     * 加载 layoutId，inject 为 true 时把 @ViewInject 字段填进 holder，holder 作为 tag。
     */
    protected View initConvertView(ViewGroup parent, int layoutId, Object holder, boolean inject) {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if (inject) {
            ViewHelper.inject(holder, view);
        }
        // The tag is set even when inject is false, so initView can fetch the holder either way.
        view.setTag(holder);
        return view;
    }

    public List<T> getItems() {
        return ts;
    }

    public void addDatas(List<T> list) {
        if (list != null) {
            ts.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addDatas(int index, List<T> list) {
        if (list != null) {
            // index must lie within 0..size; for example, addDatas(0, list) prepends.
            ts.addAll(index, list);
            notifyDataSetChanged();
        }
    }

    public void addFootData(List<T> list) {
        // Same as addDatas(list): appends and ignores null, but unlike CommonAdapter it also
        // notifies for an empty list.
        addDatas(list);
    }

    public void clear() {
        ts.clear();
        notifyDataSetChanged();
    }

    /**
     * 换成新的数据列表。
     */
    public void swrpDatas(List<T> list) {
        // Keeps the given reference rather than copying it, so later changes to that list appear
        // here after the next notify.
        ts = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }
}
