/*
 * Plain data holder made of a success flag, an error code, a message and a list of My_listsInfo
 * entries. Each entry mixes string and number fields and carries an IndianaUserBean. The getters
 * return stored references unchanged, so a list or user fetched from here is the same object the
 * bean holds, and edits through it are visible to every later reader of the bean.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

public class My_listsBean {
	private boolean success;
	private String error_code;
	private String message;
	private List<My_listsInfo> items;
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public List<My_listsInfo> getItems() {
		return items;
	}
	public void setItems(List<My_listsInfo> items) {
		this.items = items;
	}
	
	
	
	/**
	 * A non-static inner class, so every My_listsInfo belongs to an enclosing My_listsBean and
	 * must be created through one. Unset strings and objects stay null, and numbers stay 0.
	 */
	public class My_listsInfo{
		private String id;
		private String thumb;
		private String title;
		private String stage_num;//期数
		private int status;//状态
		private String prize_num;//开奖号码
		/**
		 * prize_time is a long, while last_time is a string; the two time values are stored in
		 * different types and are not converted into each other here.
		 */
		private long prize_time;
		private String total_num;//共浏览多少人次
		private String last_time;
		private String isshow;//window提示
		/**
		 * Setters store any int, negatives included, and nothing ties regular_buy_now to
		 * regular_buy_max; a caller that shows progress must clamp or check it.
		 */
		private int regular_buy_now;//用户夺宝多少个
		private int regular_buy_max;
		/**
		 * The user is held by reference, not copied, so changes made through getUser show up in
		 * this entry.
		 */
		private IndianaUserBean user;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getThumb() {
			return thumb;
		}
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
		public String getStage_num() {
			return stage_num;
		}
		public void setStage_num(String stage_num) {
			this.stage_num = stage_num;
		}
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getPrize_num() {
			return prize_num;
		}
		public void setPrize_num(String prize_num) {
			this.prize_num = prize_num;
		}
		public long getPrize_time() {
			return prize_time;
		}
		public void setPrize_time(long prize_time) {
			this.prize_time = prize_time;
		}
		public String getTotal_num() {
			return total_num;
		}
		public void setTotal_num(String total_num) {
			this.total_num = total_num;
		}
		public String getLast_time() {
			return last_time;
		}
		public void setLast_time(String last_time) {
			this.last_time = last_time;
		}
		public int getRegular_buy_now() {
			return regular_buy_now;
		}
		public void setRegular_buy_now(int regular_buy_now) {
			this.regular_buy_now = regular_buy_now;
		}
		public int getRegular_buy_max() {
			return regular_buy_max;
		}
		public void setRegular_buy_max(int regular_buy_max) {
			this.regular_buy_max = regular_buy_max;
		}
		public String getIsshow() {
			return isshow;
		}
		public void setIsshow(String isshow) {
			this.isshow = isshow;
		}
		public IndianaUserBean getUser() {
			return user;
		}
		public void setUser(IndianaUserBean user) {
			this.user = user;
		}
		
	
		
		
	}
}
