/*
 * Carries the caller's recruiting summary as one Pupil object in items: their invite id, two
 * recruit counts and the commission total, which is kept as text.
 */
package com.zentevex.zhuan.bean;

/**
 * 收徒统计
 */
public class PupilBean extends BaseBean {
	private Pupil items;

	public Pupil getItems() {
		return items;
	}

	public class Pupil {
		private String inviter_id;// 自己的邀请 ID
		private int pupil_num;// 累计收徒
		private int pupi_cash_num;// 服务器的拼写：完成兑换的徒弟数
		private String pupil_money;// 累计提成

		public String getInviter_id() {
			return inviter_id;
		}

		public int getPupil_num() {
			return pupil_num;
		}

		public int getPupi_cash_num() {
			return pupi_cash_num;
		}

		public String getPupil_money() {
			return pupil_money;
		}
	}
}
