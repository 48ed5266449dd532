/*
 * Plain mutable holder for one row of the extra-rewards list, filled field by field through
 * setters. id, name, title and content are display strings, while color, level and type control
 * how the row is drawn and what tapping it opens.
 */
package com.zentevex.zhuan.bean;

/**
 * 更多福利的一行。type 决定点击后打开什么。
 */
public class TaskInfo {
	private String id;
	private String name;
	private String title;
	private String content;
	private String color;// Color.parseColor 能解析的颜色
	private int level;// 星级
	private int type;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
