/*
 * Extends BaseBean with a list of PrizeListsInfo entries, each holding identifiers, a status code,
 * two longs and an IndianaUserBean. Accessors only store and return references; no ordering or
 * filtering of the list happens here.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

public class PrizeListsBean extends BaseBean {
	private List<PrizeListsInfo> items;

	public List<PrizeListsInfo> getItems() {
		return items;
	}

	public void setItems(List<PrizeListsInfo> items) {
		this.items = items;
	}
	
	/**
	 * A non-static inner class, so every entry needs an enclosing PrizeListsBean to be created.
	 */
	public class PrizeListsInfo{
		private String id;
		private String thumb;
		private String title;
		private String stage_num;
		/**
		 * The setter stores any int, so a value outside the codes in this comment is kept as is
		 * and must be handled by the reader.
		 */
		private int status;// 0本期揭晓，1奖品计算中，2等待晒单，3晒单完成
		/**
		 * prize_time and prize_time_surplus are separate fields; nothing here derives one from the
		 * other, so each must be set on its own.
		 */
		private long prize_time;
		private long prize_time_surplus;
		private String aid;
		private IndianaUserBean user;
		
		
		public String getThumb() {
			return thumb;
		}
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getStage_num() {
			return stage_num;
		}
		public void setStage_num(String stage_num) {
			this.stage_num = stage_num;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public long getPrize_time() {
			return prize_time;
		}
		public void setPrize_time(long prize_time) {
			this.prize_time = prize_time;
		}
		public long getPrize_time_surplus() {
			return prize_time_surplus;
		}
		public void setPrize_time_surplus(long prize_time_surplus) {
			this.prize_time_surplus = prize_time_surplus;
		}
		public String getAid() {
			return aid;
		}
		public void setAid(String aid) {
			this.aid = aid;
		}
		public IndianaUserBean getUser() {
			return user;
		}
		public void setUser(IndianaUserBean user) {
			this.user = user;
		}
		
		
	}
}
