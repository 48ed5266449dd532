/*
 * Holds one page of the ranking list: the page number the server sent back and the ranked users,
 * each with avatar, nickname and id.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 排行榜
 */
public class MonthlyListBean extends BaseBean {
	private int page;
	private List<MonthlyListInfo> items;

	public int getPage() {
		return page;
	}

	public List<MonthlyListInfo> getItems() {
		return items;
	}

	public class MonthlyListInfo {
		private String avatar;
		private String nickname;
		private String userid;
		/**
		 * field_1 and field_2 are kept exactly as the server sends them; nothing in this class
		 * gives them meaning.
		 */
		private String field_1;
		private String field_2;

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public String getUserid() {
			return userid;
		}

		public String getField_1() {
			return field_1;
		}

		public String getField_2() {
			return field_2;
		}
	}
}
