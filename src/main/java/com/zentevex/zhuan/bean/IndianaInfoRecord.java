/*
 * Holds a server reply listing the entries made in the current round: the BaseBean fields plus a
 * list of records, each saying who joined, from which city and IP, how many times, and when.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 本期参与记录
 */
public class IndianaInfoRecord extends BaseBean {
	private List<IndianaRecord> items;

	public List<IndianaRecord> getItems() {
		return items;
	}

	public class IndianaRecord {
		private String id;
		private String userid;
		private String city;
		private String ip;
		private String num;// 购买的人次
		private long add_time;// 毫秒

		public String getId() {
			return id;
		}

		public String getUserid() {
			return userid;
		}

		public String getCity() {
			return city;
		}

		public String getIp() {
			return ip;
		}

		public String getNum() {
			return num;
		}

		public long getAdd_time() {
			return add_time;
		}
	}
}
