/*
 * Response listing exchange notices; each entry has its id, the user id, a message, a failure
 * reason and the time it was added.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 兑换公告
 */
public class AnnouncenBean extends BaseBean {
	private List<AnnouncenInfo> items;

	public List<AnnouncenInfo> getItems() {
		return items;
	}

	public class AnnouncenInfo {
		private String id;
		private String userid;
		private String message;
		private String failure;// 失败原因
		private long add_time;// 毫秒

		public String getId() {
			return id;
		}

		public String getUserid() {
			return userid;
		}

		public String getMessage() {
			return message;
		}

		public String getFailure() {
			return failure;
		}

		public long getAdd_time() {
			return add_time;
		}
	}
}
