/*
 * Extends BaseBean with several strings and one nested Data object. Every accessor only stores and
 * returns its value, so a null URL or package name passes through unchanged and must be checked by
 * the caller.
 */
package com.zentevex.zhuan.bean;

public class WebBean extends BaseBean{
	private String url;// 资讯详情
	private String qq_url;
	private String wx_url;// 邀请好友的微信接口地址
	private String wx_key;
	private String wx_share_down;// 朋友圈分享 下载地址
	private String wx_share_package;// 微信包名

	private Data items;

	public String getWx_share_package() {
		return wx_share_package;
	}

	public void setWx_share_package(String wx_share_package) {
		this.wx_share_package = wx_share_package;
	}

	public String getWx_share_down() {
		return wx_share_down;
	}

	public void setWx_share_down(String wx_share_down) {
		this.wx_share_down = wx_share_down;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQq_url() {
		return qq_url;
	}

	public void setQq_url(String qq_url) {
		this.qq_url = qq_url;
	}

	public String getWx_url() {
		return wx_url;
	}

	public void setWx_url(String wx_url) {
		this.wx_url = wx_url;
	}

	public String getWx_key() {
		return wx_key;
	}

	public void setWx_key(String wx_key) {
		this.wx_key = wx_key;
	}

	public Data getItems() {
		return items;
	}

	public void setItems(Data items) {
		this.items = items;
	}

	/**
	 * A non-static inner class holding two strings, so each Data must be created through an
	 * enclosing WebBean; share_num stays a string, so it has to be parsed before any arithmetic.
	 */
	public class Data {
		private String share_num;
		private String rid;

		public String getRid() {
			return rid;
		}

		public void setRid(String rid) {
			this.rid = rid;
		}

		public String getShare_num() {
			return share_num;
		}

		public void setShare_num(String share_num) {
			this.share_num = share_num;
		}

	}
}
