/*
 * Response for one page of income records; each record has a date text and three untyped text
 * columns, field_1 to field_3.
 */
package com.zentevex.zhuan.bean;

import java.util.List;

/**
 * 收益记录
 */
public class IncomeBean extends BaseBean {
	private int page;
	private List<IncomeInfo> items;

	public int getPage() {
		return page;
	}

	public List<IncomeInfo> getItems() {
		return items;
	}

	public class IncomeInfo {
		private String date_time;
		private String field_1;
		private String field_2;
		private String field_3;

		public String getDate_time() {
			return date_time;
		}

		public String getField_1() {
			return field_1;
		}

		public String getField_2() {
			return field_2;
		}

		public String getField_3() {
			return field_3;
		}
	}
}
