/*
 * Mutable profile of the signed-in user, used both as parsed reply data and as a copy that callers
 * change through the setters. Money amounts stay as text so they can be shown as sent. The coin
 * count, the default-address flag and the unread count are ints and default to 0. Every setter
 * stores its value as given, with no checks.
 */
package com.zentevex.zhuan.bean;

/**
 * 用户信息。金额都是字符串（"0.00"），夺宝币、默认地址、未读消息数是 int。
 */
public class UserInfo {
	private String userid;
	private String money;// 余额
	/**
	 * Starts as "0.00" rather than null, so anything that reads it before a value is set shows a
	 * zero amount.
	 */
	private String today_money = "0.00";// 今日收益（本地存储不保存，刷新前为 0.00）
	/**
	 * Same zero-text default as today_money, here for the previous day's earnings.
	 */
	private String yesterday_money = "0.00";// 昨日收益
	private String alipayaccount;
	private String alipayname;
	private String user_mobile;
	private int draw_num;// 夺宝币
	private int default_site;// 1 有默认收货地址
	private int msg_num;// 未读消息数
	private String getmoney;// 红包领取的金额

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getToday_money() {
		return today_money;
	}

	public void setToday_money(String today_money) {
		this.today_money = today_money;
	}

	public String getYesterday_money() {
		return yesterday_money;
	}

	public void setYesterday_money(String yesterday_money) {
		this.yesterday_money = yesterday_money;
	}

	public String getAlipayaccount() {
		return alipayaccount;
	}

	public void setAlipayaccount(String alipayaccount) {
		this.alipayaccount = alipayaccount;
	}

	public String getAlipayname() {
		return alipayname;
	}

	public void setAlipayname(String alipayname) {
		this.alipayname = alipayname;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public int getDraw_num() {
		return draw_num;
	}

	public void setDraw_num(int draw_num) {
		this.draw_num = draw_num;
	}

	public int getDefault_site() {
		return default_site;
	}

	public void setDefault_site(int default_site) {
		this.default_site = default_site;
	}

	public int getMsg_num() {
		return msg_num;
	}

	public void setMsg_num(int msg_num) {
		this.msg_num = msg_num;
	}

	public String getGetmoney() {
		return getmoney;
	}

	public void setGetmoney(String getmoney) {
		this.getmoney = getmoney;
	}
}
