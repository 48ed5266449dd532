/*
 * Describes one app entry as plain fields with getters and setters and no logic between them.
 * Numeric-looking values such as price, sham_draw_num, task_status and task_surplus are kept as
 * strings, so callers compare or parse them themselves; appsize is the only numeric field. The two
 * boolean flags are false until set, and every other unset field stays null or 0.
 */
package com.zentevex.zhuan.bean;

public class AppListBean {

	private String id;
	private String name;
	private String thumb;
	private String tagline;
	private long appsize;
	private String price;
	private String depict;
	private String sham_draw_num;
	
	private String appurl;
	/**
	 * The accessors for select and isanzhuang follow the JavaBean boolean form, so they are named
	 * isSelect and isIsanzhuang rather than getSelect and getIsanzhuang.
	 */
	private boolean select;
	private boolean isanzhuang;
	
	/**
	 * Held as a string, so a check for the states in this comment must compare text such as "1",
	 * not the number 1; a null value matches neither state.
	 */
	private String task_status;	//0没有任务，1有任务
	private String packagename;
	private String task_surplus;//数量
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getTagline() {
		return tagline;
	}
	public void setTagline(String tagline) {
		this.tagline = tagline;
	}
	public long getAppsize() {
		return appsize;
	}
	public void setAppsize(long appsize) {
		this.appsize = appsize;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDepict() {
		return depict;
	}
	public void setDepict(String depict) {
		this.depict = depict;
	}
	public String getSham_draw_num() {
		return sham_draw_num;
	}
	public void setSham_draw_num(String sham_draw_num) {
		this.sham_draw_num = sham_draw_num;
	}
	
	
	
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getAppurl() {
		return appurl;
	}
	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
	public String getTask_status() {
		return task_status;
	}
	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}
	
	
	
	public String getTask_surplus() {
		return task_surplus;
	}
	public void setTask_surplus(String task_surplus) {
		this.task_surplus = task_surplus;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public boolean isIsanzhuang() {
		return isanzhuang;
	}
	public void setIsanzhuang(boolean isanzhuang) {
		this.isanzhuang = isanzhuang;
	}
	
	
	
}
