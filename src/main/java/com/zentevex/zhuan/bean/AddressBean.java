/*
 * Response for a shipping address: the shared result fields plus one items object with the
 * recipient's name, mobile number and address detail.
 */
package com.zentevex.zhuan.bean;

/**
 * 收货地址
 */
public class AddressBean extends BaseBean {
	private AddressInfo items;

	public AddressInfo getItems() {
		return items;
	}

	public class AddressInfo {
		private String username;
		private String mobile;
		private String detail;

		public String getUsername() {
			return username;
		}

		public String getMobile() {
			return mobile;
		}

		public String getDetail() {
			return detail;
		}
	}
}
