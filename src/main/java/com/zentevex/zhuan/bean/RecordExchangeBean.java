/*
 * Holds one page of the caller's exchange history; each entry has a numeric type code, and its
 * time, amount and status as strings formatted by the server.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 兑换记录
 */
public class RecordExchangeBean extends BaseBean {
	/**
	 * Page number sent back with this slice of the history.
	 */
	private int page;
	private List<RecordExchangeInfo> items;

	public int getPage() {
		return page;
	}

	public List<RecordExchangeInfo> getItems() {
		return items;
	}

	public class RecordExchangeInfo {
		private int type;// 1 支付宝，2 话费，3 夺宝币
		private String time;
		private String money;
		private String status;

		public int getType() {
			return type;
		}

		public String getTime() {
			return time;
		}

		public String getMoney() {
			return money;
		}

		public String getStatus() {
			return status;
		}
	}
}
