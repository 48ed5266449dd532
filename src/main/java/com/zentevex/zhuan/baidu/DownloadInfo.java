/*
 * Download record that adds a file name to the shared app download record; DownloadManager stores
 * it in the fileName column.
 */
package com.zentevex.zhuan.baidu;

/**
 * 一条百度浏览器安装包的下载记录：字段同应用下载的记录，另有文件名（存在 SQLite；handler 只在内存中）
 */
public class DownloadInfo extends com.zentevex.zhuan.download.DownloadInfo {
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
