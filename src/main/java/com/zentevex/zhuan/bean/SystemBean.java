/*
 * Holds one page of system messages with its own success, error code and message fields; each
 * SystemInfo gives a title, a body, a time string and a seedid category code.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 系统消息。error_code 在这里是 int（调用处用 switch），所以不继承 BaseBean。
 */
public class SystemBean {
	private boolean success;
	private int error_code;
	private String message;
	/**
	 * Page number sent back for the list in items.
	 */
	private int page;
	private List<SystemInfo> items;

	public boolean isSuccess() {
		return success;
	}

	public int getError_code() {
		return error_code;
	}

	public String getMessage() {
		return message;
	}

	public int getPage() {
		return page;
	}

	public List<SystemInfo> getItems() {
		return items;
	}

	public class SystemInfo {
		private String title;
		private String info;
		private String add_time;
		private int seedid;// 101 赚钱，102 应用任务，103 收徒

		public String getTitle() {
			return title;
		}

		public String getInfo() {
			return info;
		}

		public String getAdd_time() {
			return add_time;
		}

		public int getSeedid() {
			return seedid;
		}
	}
}
