/*
 * Wraps the round's winner as a single IndianaUserBean in items, next to the BaseBean fields.
 */
package com.zentevex.zhuan.bean;

/**
 * 本期中奖者
 */
public class Prize_userBean extends BaseBean {
	private IndianaUserBean items;

	public IndianaUserBean getItems() {
		return items;
	}
}
