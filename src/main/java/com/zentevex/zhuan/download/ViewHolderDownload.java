/*
 * Row holder for download lists: it reuses the generic ViewHolder and also carries the AppListBean
 * of the row it currently shows.
 */
package com.zentevex.zhuan.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.zhuan.adapter.ViewHolder;
import com.zentevex.zhuan.bean.AppListBean;

/**
 * 下载列表一行的 ViewHolder：通用 ViewHolder 再记着这一行的 AppListBean
 */
public class ViewHolderDownload extends ViewHolder {
	private AppListBean appListBean;

	private ViewHolderDownload(Context context, ViewGroup parent, int layoutId, int position) {
		super(context, parent, layoutId, position);
	}

	/**
	 * A null convertView gets a new holder. A recycled view has its holder read from the view's
	 * tag and cast, so a view tagged with another holder type throws ClassCastException. The
	 * holder is then moved to the new position.
	 */
	public static ViewHolderDownload get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolderDownload(context, parent, layoutId, position);
		}
		ViewHolderDownload holder = (ViewHolderDownload) convertView.getTag();
		holder.setPosition(position);
		return holder;
	}

	public AppListBean getAppListBean() {
		return appListBean;
	}

	/**
	 * Nothing clears the bean when the row is reused, so it must be set again on every bind.
	 */
	public void setAppListBean(AppListBean appListBean) {
		this.appListBean = appListBean;
	}
}
