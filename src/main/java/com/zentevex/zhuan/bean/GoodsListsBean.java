/*
 * Response for one page of goods: the page number and items with id, title, thumbnail URL and the
 * two buy counts regular_buy_max and regular_buy_now.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 夺宝商品列表
 */
public class GoodsListsBean extends BaseBean {
	private int page;
	/**
	 * Gson leaves this null when the key is absent, so check it before iterating.
	 */
	private List<GoodsLists> items;

	public int getPage() {
		return page;
	}

	public List<GoodsLists> getItems() {
		return items;
	}

	public class GoodsLists {
		private String id;
		private String title;
		private String thumb;
		private int regular_buy_max;
		private int regular_buy_now;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getThumb() {
			return thumb;
		}

		public int getRegular_buy_max() {
			return regular_buy_max;
		}

		public int getRegular_buy_now() {
			return regular_buy_now;
		}
	}
}
