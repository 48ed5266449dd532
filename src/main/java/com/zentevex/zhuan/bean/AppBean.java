/*
 * Response for one page of app tasks: the page number and the AppListBean items.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 应用任务列表
 */
public class AppBean extends BaseBean {
	private int page;
	private List<AppListBean> items;

	public int getPage() {
		return page;
	}

	public List<AppListBean> getItems() {
		return items;
	}
}
