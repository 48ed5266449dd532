package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 问题，通告消息
 */
public class FeedbackBean extends BaseBean{

	/**
	 * Stays null, not an empty list, until setItems is called.
	 */
	private List<FeedbackInfo> items;

	public List<FeedbackInfo> getItems() {
		return items;
	}

	public void setItems(List<FeedbackInfo> items) {
		this.items = items;
	}
	
}
