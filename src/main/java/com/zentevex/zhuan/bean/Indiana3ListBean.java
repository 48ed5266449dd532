/*
 * Response listing shared prize posts; each post carries the goods id, round number, title,
 * thumbnail, poster uid, add time, text and a list of image URLs.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 晒单列表
 */
public class Indiana3ListBean extends BaseBean {
	/**
	 * There is no page field here, unlike the other list responses.
	 */
	private List<Indiana3ListInfo> items;

	public List<Indiana3ListInfo> getItems() {
		return items;
	}

	public class Indiana3ListInfo {
		private String sid;// 翻页用
		private String id;
		private String stage_num;
		private String title;
		private String thumb;
		private String uid;
		private long add_time;
		private String content;
		private List<String> extra;// 晒单图片

		public String getSid() {
			return sid;
		}

		public String getId() {
			return id;
		}

		public String getStage_num() {
			return stage_num;
		}

		public String getTitle() {
			return title;
		}

		public String getThumb() {
			return thumb;
		}

		public String getUid() {
			return uid;
		}

		public long getAdd_time() {
			return add_time;
		}

		public String getContent() {
			return content;
		}

		public List<String> getExtra() {
			return extra;
		}
	}
}
