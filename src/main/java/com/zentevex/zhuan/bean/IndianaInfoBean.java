/*
 * Response for one goods round: the round details under itmes and, next to them, the winning user.
 * The nested IndianaInfo holds status, type, title and description, the count of past rounds, the
 * user's own codes, banner images, the buy counts and draw timing. Setters let callers change
 * status, codes, the current buy count and the user in place.
 */
package com.zentevex.zhuan.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 夺宝详情。代码读 getItmes()，服务器的键 itmes 或 items 都收；user 是已揭晓时的中奖者。
 */
public class IndianaInfoBean extends BaseBean {
	/**
	 * Gson accepts either key; if the JSON has both, the one parsed last wins.
	 */
	@SerializedName(value = "itmes", alternate = {"items"})
	private IndianaInfo itmes;
	/**
	 * A top-level sibling of itmes, not nested inside it.
	 */
	private IndianaUserBean user;

	public IndianaInfo getItmes() {
		return itmes;
	}

	public IndianaUserBean getUser() {
		return user;
	}

	public void setUser(IndianaUserBean user) {
		this.user = user;
	}

	public class IndianaInfo {
		private String id;
		private String stage_num;
		private String status;// 1 进行中，2 计算中，3 已揭晓
		private String type;// 1 实物，需要收货地址
		private String title;
		private String desc;
		private int total_prize;// 往期数
		private List<String> code;// 自己本期的夺宝号码
		private List<String> extra;// 轮播图
		private int regular_buy_max;
		private int regular_buy_now;
		private long prize_time;
		private long prize_time_surplus;// 服务器与本机的时差
		private String prize_error;// 开奖出错提示

		public String getId() {
			return id;
		}

		public String getStage_num() {
			return stage_num;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public int getTotal_prize() {
			return total_prize;
		}

		public List<String> getCode() {
			return code;
		}

		public void setCode(List<String> code) {
			this.code = code;
		}

		public List<String> getExtra() {
			return extra;
		}

		public int getRegular_buy_max() {
			return regular_buy_max;
		}

		public int getRegular_buy_now() {
			return regular_buy_now;
		}

		public void setRegular_buy_now(int regular_buy_now) {
			this.regular_buy_now = regular_buy_now;
		}

		public long getPrize_time() {
			return prize_time;
		}

		public long getPrize_time_surplus() {
			return prize_time_surplus;
		}

		public String getPrize_error() {
			return prize_error;
		}
	}
}
