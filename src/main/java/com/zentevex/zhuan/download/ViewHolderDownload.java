package com.zentevex.zhuan.download;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.zhuan.bean.AppListBean;

/**
 * 下载列表一行的 ViewHolder：缓存子 View，记着位置和这一行的 AppListBean
 */
public class ViewHolderDownload {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;
	private AppListBean appListBean;

	private ViewHolderDownload(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolderDownload get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolderDownload(context, parent, layoutId, position);
		}
		ViewHolderDownload holder = (ViewHolderDownload) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public AppListBean getAppListBean() {
		return appListBean;
	}

	public void setAppListBean(AppListBean appListBean) {
		this.appListBean = appListBean;
	}
}
