/*
 * Mutable record for one app download. DownloadManager writes every field except handler to the
 * download table and reads it back. Adding a field therefore means changing saveOrUpdate, the
 * constructor's cursor reads and the table schema together.
 */
package com.zentevex.zhuan.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一条下载记录（存在 SQLite 的 download 表里；handler 只在内存中）
 */
public class DownloadInfo {
	/**
	 * Row id in SQLite; it stays 0 until saveOrUpdate inserts the row, and later saves update the
	 * row with this id.
	 */
	private long id;
	private String appid;
	private String packagename;
	private String thumb;
	private String name;
	private String downloadUrl;
	private String fileSavePath;
	/**
	 * Total size in bytes; onLoading overwrites it only when the total is positive, so an unknown
	 * size keeps the previous value.
	 */
	private long fileLength;
	/**
	 * Bytes received so far, taken from onLoading and set to the file length on success.
	 */
	private long progress;
	/**
	 * Starts as WAITING. It is stored by enum name, and on reload WAITING, STARTED and LOADING
	 * become CANCELLED, since no transfer survives a restart.
	 */
	private HttpHandler.State state = HttpHandler.State.WAITING;
	private boolean isanzhuang;
	private boolean autoResume;
	private boolean autoRename;
	/**
	 * Live transfer handle. It is not stored, so it is null for reloaded records until they are
	 * resumed. ManagerCallBack compares against it to drop events from a transfer that has been
	 * replaced or removed.
	 */
	private HttpHandler<File> handler;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public boolean isIsanzhuang() {
		return isanzhuang;
	}

	public void setIsanzhuang(boolean isanzhuang) {
		this.isanzhuang = isanzhuang;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
