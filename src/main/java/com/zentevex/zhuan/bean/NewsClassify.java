/*
 * Pairs a numeric column id with a display title; Fragment_MakeMoney turns each one into a tab and
 * a page keyed by the id.
 */
package com.zentevex.zhuan.bean;

/**
 * 栏目（本地生成，不是接口数据）
 */
public class NewsClassify {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
