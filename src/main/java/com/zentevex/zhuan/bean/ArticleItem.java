/*
 * Response for one page of articles: the page number, the share domain and the Article list.
 */
package com.zentevex.zhuan.bean;

import java.util.ArrayList;

/**
 * 文章列表
 */
public class ArticleItem extends BaseBean {
	private int page;
	private String wx_share_url;// 分享页的域名
	private ArrayList<Article> items;

	public int getPage() {
		return page;
	}

	public String getWx_share_url() {
		return wx_share_url;
	}

	public ArrayList<Article> getItems() {
		return items;
	}
}
