/*
 * Extends BaseBean with a list of TaskInfo items, returned by its getter without copying.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 任务列表信息的
 */
public class TaskBean extends BaseBean {

	private List<TaskInfo> items;

	public List<TaskInfo> getItems() {
		return items;
	}

	public void setItems(List<TaskInfo> items) {
		this.items = items;
	}

	
}
