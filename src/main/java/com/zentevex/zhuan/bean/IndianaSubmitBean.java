/*
 * Holds the reply to joining a round; on success items carries the caller's full list of codes for
 * the round and the coin balance left afterwards.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 参与夺宝的返回。700009 时 message 是剩余的人次。
 */
public class IndianaSubmitBean extends BaseBean {
	private SubmitInfo items;

	public SubmitInfo getItems() {
		return items;
	}

	public class SubmitInfo {
		private List<String> code_num;// 自己本期的全部号码
		private int draw_num;// 剩余夺宝币
		private int regular_buy_now;

		public List<String> getCode_num() {
			return code_num;
		}

		public int getDraw_num() {
			return draw_num;
		}

		public int getRegular_buy_now() {
			return regular_buy_now;
		}
	}
}
