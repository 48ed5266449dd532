/*
 * Plain data holder for app configuration: two strings next to what BaseBean provides, plus a
 * nested IsUpdateItem with switch, update, status and message values. No method validates or
 * converts anything. Each getter returns exactly what its setter stored, and unset fields stay
 * null or 0.
 */
package com.zentevex.zhuan.bean;

public class AppConfigBean extends BaseBean{
	private String regist_time;//注册时间
	private String device_id;//设备id
	private IsUpdateItem items;

	public IsUpdateItem getItems() {
		return items;
	}

	public void setItems(IsUpdateItem items) {
		this.items = items;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getRegist_time() {
		return regist_time;
	}

	public void setRegist_time(String regist_time) {
		this.regist_time = regist_time;
	}

	/**
	 * A non-static inner class, so every IsUpdateItem is bound to an enclosing AppConfigBean and
	 * can only be created from one, for example outer.new IsUpdateItem(). Its int flags accept any
	 * value; nothing limits them to the values named in the field comments.
	 */
	public class IsUpdateItem{
		private int ad_switch;//是否关闭赚钱页的广告
		private int force_update;//是否有强更
		private long time;//上一次弹框的时间

		private int app_status;//1正常，0 不正常
		private String notice;//app不正常的公告内容
		private String pupil_msg;//徒弟下线对话框提示
		
		
		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public int getAd_switch() {
			return ad_switch;
		}

		public void setAd_switch(int ad_switch) {
			this.ad_switch = ad_switch;
		}

		public int getForce_update() {
			return force_update;
		}

		public void setForce_update(int force_update) {
			this.force_update = force_update;
		}

		public int getApp_status() {
			return app_status;
		}

		public void setApp_status(int app_status) {
			this.app_status = app_status;
		}

		public String getNotice() {
			return notice;
		}

		public void setNotice(String notice) {
			this.notice = notice;
		}

		public String getPupil_msg() {
			return pupil_msg;
		}

		public void setPupil_msg(String pupil_msg) {
			this.pupil_msg = pupil_msg;
		}

		
		
	}
}
