/*
 * Abstract list adapter for AppListBean rows, whose subclasses fill each row in convert. Rows are
 * built through ViewHolderDownload, and map records which holder currently shows which app id.
 * Download callbacks can then reach the visible row through getViewHolderDownload and the bean
 * through getItemBean. addData replaces the list and addFootData appends to it.
 */
package com.zentevex.zhuan.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentevex.zhuan.bean.AppListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonDownloadAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppListBean> mDatas;
    private final int mItemLayoutId;
    /**
     * Only bound rows have entries here, and each holder sits under at most one id.
     */
    public Map<String, ViewHolderDownload> map = new HashMap<>();

    public CommonDownloadAdapter(Context context, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AppListBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when addData reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderDownload viewHolderDownload = getViewHolder(position, convertView, parent);
        viewHolderDownload.setPosition(position);
        final AppListBean appListBean = mDatas.get(position);
        // Keyed by the row's app id, as AppFragment looks rows up by DownloadInfo.getAppid(); a
        // recycled row is then found under its new id only.
        map.values().remove(viewHolderDownload);
        map.put(appListBean.getId(), viewHolderDownload);
        viewHolderDownload.setAppListBean(appListBean);
        convert(viewHolderDownload, getItem(position));
        return viewHolderDownload.getConvertView();
    }

    private ViewHolderDownload getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolderDownload.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    public abstract void convert(ViewHolderDownload holder, AppListBean item);

    public void addFootData(List<AppListBean> list) {
        // A null or empty list is ignored and causes no refresh.
        if (list != null && !list.isEmpty()) {
            mDatas.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addData(List<AppListBean> list) {
        if (mDatas != null) {
            mDatas.clear();
        }
        // The list must be non-null here, and an empty list simply clears the adapter.
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public List<AppListBean> getmDatas() {
        return mDatas;
    }

    /**
     * This is a linear scan that returns the first bean with a matching id, or null if none
     * matches.
     */
    public AppListBean getItemBean(String id) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getId().equals(id)) {
                return mDatas.get(i);
            }
        }
        return null;
    }

    /**
     * Returns null for apps whose row has not been bound since it was last recycled.
     */
    public ViewHolderDownload getViewHolderDownload(String id) {
        return map.get(id);
    }

}
