/*
 * Plain data holder made of a success flag, an error code, a message and one nested DetailInfo.
 * DetailInfo holds an int status, several number-like values kept as strings, two string
 * references and a list of DetailCode records, each with a long time and a nickname. No method
 * computes anything; the accessors only store and return references.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 夺宝详情
 */
public class DetailBean {
	private boolean success;
	private String error_code;
	private String message;
	private DetailInfo items;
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
	public DetailInfo getItems() {
		return items;
	}
	public void setItems(DetailInfo items) {
		this.items = items;
	}
	
	
	
	/**
	 * A non-static inner class, so each DetailInfo needs an enclosing DetailBean. Likewise, each
	 * DetailCode needs an enclosing DetailInfo, which makes a record two levels removed from the
	 * outer bean.
	 */
	public class DetailInfo{
		private int status;
		
		private String num_a;
		private String regular_buy_max;
		private String num_b;
		private String prize_num;
		private String prize_error;//开奖出错提示
		
		private String caipiao_stage;//开奖官方期号
		private String caipiao_url;//开奖官方开奖路径
		
		/**
		 * The list is null until it is set. The getter returns the stored list itself, so changes
		 * made through it show up in this DetailInfo.
		 */
		private List<DetailCode> record;
		
		
		

		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getNum_a() {
			return num_a;
		}
		public void setNum_a(String num_a) {
			this.num_a = num_a;
		}
		public String getRegular_buy_max() {
			return regular_buy_max;
		}
		public void setRegular_buy_max(String regular_buy_max) {
			this.regular_buy_max = regular_buy_max;
		}
		public String getNum_b() {
			return num_b;
		}
		public void setNum_b(String num_b) {
			this.num_b = num_b;
		}
		
		public String getPrize_num() {
			return prize_num;
		}
		public void setPrize_num(String prize_num) {
			this.prize_num = prize_num;
		}
		public List<DetailCode> getRecord() {
			return record;
		}
		public void setRecord(List<DetailCode> record) {
			this.record = record;
		}
		public String getCaipiao_stage() {
			return caipiao_stage;
		}
		public void setCaipiao_stage(String caipiao_stage) {
			this.caipiao_stage = caipiao_stage;
		}
		public String getCaipiao_url() {
			return caipiao_url;
		}
		public void setCaipiao_url(String caipiao_url) {
			this.caipiao_url = caipiao_url;
		}
		
		public String getPrize_error() {
			return prize_error;
		}
		public void setPrize_error(String prize_error) {
			this.prize_error = prize_error;
		}


		/**
		 * add_time is a long while most DetailInfo values are strings, so callers format it
		 * themselves.
		 */
		public class DetailCode{
			private long add_time;
			private String nickname;
			public String getNickname() {
				return nickname;
			}
			public void setNickname(String nickname) {
				this.nickname = nickname;
			}
			public long getAdd_time() {
				return add_time;
			}
			public void setAdd_time(long add_time) {
				this.add_time = add_time;
			}
			
			
		}
	}
}
