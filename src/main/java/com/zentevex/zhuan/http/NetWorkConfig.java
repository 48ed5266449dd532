/*
 * Holds the server root URL, resolved once when the class loads.
 */
package com.zentevex.zhuan.http;

public class NetWorkConfig {
	/** 服务器根地址，无结尾斜杠；由系统属性 zhuan.root_url 指定，默认指向本机的替代服务器 */
	public static String ROOT_URL = System.getProperty("zhuan.root_url", "http://127.0.0.1:18080");
}
