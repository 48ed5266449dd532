/*
 * One message in the feedback chat, with id, text, time, avatar URL and two flags for link
 * behaviour and sender side.
 */
package com.zentevex.zhuan.bean;

/**
 * 一条反馈消息。time 是秒。
 */
public class FeedbackInfo {
	private int id;
	private String content;
	/**
	 * Multiply by 1000L for a millisecond timestamp, e.g. 1500000000 becomes 1500000000000.
	 */
	private int time;
	private String image;// 头像
	private int is_status;// 1 点击打开新手指引
	private int is_admin;// 1 客服（左），0 自己（右）

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getTime() {
		return time;
	}

	public String getImage() {
		return image;
	}

	public int getIs_status() {
		return is_status;
	}

	public int getIs_admin() {
		return is_admin;
	}
}
