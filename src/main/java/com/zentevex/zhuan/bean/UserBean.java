/*
 * Wraps the current user's UserInfo in items; the setter lets callers put an updated user in its
 * place.
 */
package com.zentevex.zhuan.bean;

/**
 * 登录、注册、用户信息、红包、兑换的返回：items 是当前用户。
 */
public class UserBean extends BaseBean {
	private UserInfo items;

	public UserInfo getItems() {
		return items;
	}

	public void setItems(UserInfo items) {
		this.items = items;
	}
}
