/*
 * Interface constants, implicitly public static final: an interval and a type code.
 */
package com.zentevex.zhuan.bean;

public interface ArticleType {
	public int ADS_INTERVAL = 4;// 广告数据出现的间隔，

	public int BAIDU_AD = 2;// 百度广告类型

}
