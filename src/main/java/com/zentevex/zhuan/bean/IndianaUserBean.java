/*
 * Describes one winner or participant of a round; it does not extend BaseBean, and Prize_userBean
 * embeds it as its items.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 夺宝的中奖者或参与者
 */
public class IndianaUserBean {
	private String uid;
	private String prize_num;// 中奖号码
	private String duobao_num;// 参与人次
	private long prize_time;// 毫秒
	private List<String> code;// 该用户本期的夺宝号码

	public String getUid() {
		return uid;
	}

	public String getPrize_num() {
		return prize_num;
	}

	public String getDuobao_num() {
		return duobao_num;
	}

	public long getPrize_time() {
		return prize_time;
	}

	public List<String> getCode() {
		return code;
	}
}
