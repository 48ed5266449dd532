/*
 * Plain data holder made of a success flag, an error code, a message and one nested GreenHandInfo.
 * GreenHandInfo keeps money amounts and task states as strings and two counts as ints. Nothing
 * here parses, sums or checks those values, so a total in task_total is not derived from the other
 * amounts by this class.
 */
package com.zentevex.zhuan.bean;

public class GreenHandBean {
	private boolean success;
	private String error_code;
	private String message;
	private GreenHandInfo items;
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
	public GreenHandInfo getItems() {
		return items;
	}
	public void setItems(GreenHandInfo items) {
		this.items = items;
	}
	
	
	
	/**
	 * A non-static inner class, so each GreenHandInfo must be created through an enclosing
	 * GreenHandBean. All fields stay null or 0 until their setters run.
	 */
	public class GreenHandInfo{
		private String share_money;//现金收入
		private String app_new_money;//新手安装
		private String pupil_new_money;//徒弟收入
		private String task_total;//现金总收入
		/**
		 * The three status fields are strings, so a test for the unfinished state must compare
		 * text against "0", and a null status matches no state at all.
		 */
		private String share_status;//0未完成
		private String taste_status;
		private String pupil_status;
		private String news_info;//资讯阅读通告
		/**
		 * The two counts are plain ints with no bounds; the setters accept negatives, and
		 * winning_count is not kept at or below draw_count.
		 */
		private int draw_count;
		private int winning_count;
		
		public String getShare_money() {
			return share_money;
		}
		public void setShare_money(String share_money) {
			this.share_money = share_money;
		}
		public String getApp_new_money() {
			return app_new_money;
		}
		public void setApp_new_money(String app_new_money) {
			this.app_new_money = app_new_money;
		}
		public String getPupil_new_money() {
			return pupil_new_money;
		}
		public void setPupil_new_money(String pupil_new_money) {
			this.pupil_new_money = pupil_new_money;
		}
		public String getTask_total() {
			return task_total;
		}
		public void setTask_total(String task_total) {
			this.task_total = task_total;
		}
		public String getShare_status() {
			return share_status;
		}
		public void setShare_status(String share_status) {
			this.share_status = share_status;
		}
		public String getTaste_status() {
			return taste_status;
		}
		public void setTaste_status(String taste_status) {
			this.taste_status = taste_status;
		}
		public String getPupil_status() {
			return pupil_status;
		}
		public void setPupil_status(String pupil_status) {
			this.pupil_status = pupil_status;
		}
		public String getNews_info() {
			return news_info;
		}
		public void setNews_info(String news_info) {
			this.news_info = news_info;
		}
		public int getDraw_count() {
			return draw_count;
		}
		public void setDraw_count(int draw_count) {
			this.draw_count = draw_count;
		}
		public int getWinning_count() {
			return winning_count;
		}
		public void setWinning_count(int winning_count) {
			this.winning_count = winning_count;
		}
		
		
	}
}
