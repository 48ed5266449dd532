/*
 * Response for a goods item's past rounds: a list of records, each with id, round number, status,
 * draw time, a maximum buy count and, once drawn, the winning user.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 往期揭晓
 */
public class Ago_recordBean extends BaseBean {
	private List<Ago_recordInfo> items;

	public List<Ago_recordInfo> getItems() {
		return items;
	}

	public class Ago_recordInfo {
		private String id;
		private String stage_num;
		private String stauts;// 服务器的拼写：2 计算中，3 已揭晓
		private long prize_time;
		private int regular_buy_max;
		private IndianaUserBean user;// 已揭晓时的中奖者

		public String getId() {
			return id;
		}

		public String getStage_num() {
			return stage_num;
		}

		public String getStauts() {
			return stauts;
		}

		public long getPrize_time() {
			return prize_time;
		}

		public int getRegular_buy_max() {
			return regular_buy_max;
		}

		public IndianaUserBean getUser() {
			return user;
		}
	}
}
