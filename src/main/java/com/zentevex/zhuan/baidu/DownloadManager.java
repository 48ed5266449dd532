/*
 * Keeps the package downloads as an in-memory list mirrored to a SQLite table. The constructor
 * loads every row ordered by id and marks each one that neither succeeded nor failed as cancelled,
 * since no handler exists for it. addNewDownload starts an HttpUtils download wrapped in
 * ManagerCallBack, which records state and progress, writes the row when the state changes, and
 * then passes each event on. backupDownloadInfoList copies each live handler's state into its
 * record and saves every record.
 */
package com.zentevex.zhuan.baidu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录存 SQLite（重启后还在），下载走 HttpUtils；界面的回调可以通过 ManagerCallBack 重新挂上
 */
public class DownloadManager {
	private static final String TABLE = "download";

	/**
	 * Package-private so DownloadService can tell whether the cached manager was built for the
	 * same application context.
	 */
	final Context mContext;
	private final DbHelper db;
	/**
	 * Loaded rows come first in table id order, followed by new downloads in the order they were
	 * added.
	 */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	private final HttpUtils http = new HttpUtils();

	DownloadManager(Context context) {
		mContext = context;
		db = new DbHelper(context);
		// Each column read below must exist in the table DbHelper creates.
		Cursor c = db.getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.setId(c.getLong(c.getColumnIndex("id")));
				info.setDownloadUrl(c.getString(c.getColumnIndex("url")));
				info.setFileName(c.getString(c.getColumnIndex("fileName")));
				info.setFileSavePath(c.getString(c.getColumnIndex("path")));
				info.setFileLength(c.getLong(c.getColumnIndex("length")));
				info.setProgress(c.getLong(c.getColumnIndex("progress")));
				info.setAutoResume(c.getInt(c.getColumnIndex("autoResume")) == 1);
				info.setAutoRename(c.getInt(c.getColumnIndex("autoRename")) == 1);
				// The state is stored by enum name, so renaming a State constant would make
				// valueOf throw for old rows.
				HttpHandler.State state = HttpHandler.State.valueOf(c.getString(c.getColumnIndex("state")));
				// 上个进程里没下完的，现在没有在跑
				info.setState(state == HttpHandler.State.SUCCESS || state == HttpHandler.State.FAILURE ? state
						: HttpHandler.State.CANCELLED);
				downloadInfoList.add(info);
			}
		} finally {
			c.close();
		}
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(fileName);
		info.setFileSavePath(target);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		// The handler is created before the state is set to WAITING, so the first saved row
		// records WAITING.
		info.setHandler(http.download(url, target, autoResume, autoRename, new ManagerCallBack(info, callback)));
		info.setState(HttpHandler.State.WAITING);
		downloadInfoList.add(info);
		// The id is still 0 here, so this inserts and stores the new row id on info.
		saveOrUpdate(info);
	}

	/** 把正在跑的下载的状态存进库 */
	public void backupDownloadInfoList() throws DbException {
		for (DownloadInfo info : downloadInfoList) {
			// Records loaded from the table have no handler and keep their stored state.
			if (info.getHandler() != null) {
				info.setState(info.getHandler().getState());
			}
			saveOrUpdate(info);
		}
	}

	private void saveOrUpdate(DownloadInfo info) throws DbException {
		ContentValues cv = new ContentValues();
		cv.put("url", info.getDownloadUrl());
		cv.put("fileName", info.getFileName());
		cv.put("path", info.getFileSavePath());
		cv.put("length", info.getFileLength());
		cv.put("progress", info.getProgress());
		cv.put("state", info.getState().name());
		cv.put("autoResume", info.isAutoResume() ? 1 : 0);
		cv.put("autoRename", info.isAutoRename() ? 1 : 0);
		try {
			SQLiteDatabase w = db.getWritableDatabase();
			// Id 0 means the record was never stored; insertOrThrow returns the new row id, and
			// later calls update by it, so each download keeps one row.
			if (info.getId() == 0) {
				info.setId(w.insertOrThrow(TABLE, null, cv));
			} else {
				w.update(TABLE, cv, "id=?", new String[]{String.valueOf(info.getId())});
			}
		} catch (SQLException e) {
			// SQL errors reach callers as DbException.
			throw new DbException(e);
		}
	}

	/** 更新记录后把事件转给界面的回调（baseCallBack，可替换） */
	public class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo info;
		/**
		 * Not final: setBaseCallBack lets a new screen receive the events of a download that is
		 * already running.
		 */
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo info, RequestCallBack<File> baseCallBack) {
			this.info = info;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		private void update(HttpHandler.State state) {
			// Only a change of state writes the row, so the many onLoading calls in LOADING do not
			// each hit the database; the stored progress is the value current at the last state
			// change.
			boolean changed = info.getState() != state;
			info.setState(state);
			if (changed) {
				try {
					saveOrUpdate(info);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
			}
		}

		@Override
		public void onStart() {
			update(HttpHandler.State.STARTED);
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Length and progress are set before update, so the row written on the first LOADING
			// event holds them.
			info.setFileLength(total);
			info.setProgress(current);
			update(HttpHandler.State.LOADING);
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (responseInfo.result != null) {
				// The saved path can differ from the requested target, for example when autoRename
				// applies.
				info.setFileSavePath(responseInfo.result.getAbsolutePath());
			}
			update(HttpHandler.State.SUCCESS);
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			update(HttpHandler.State.FAILURE);
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			update(HttpHandler.State.CANCELLED);
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// Version 1; onUpgrade does nothing, so raising the version alone leaves the old table
			// unchanged.
			super(context, "download_baidu.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names match those read in the constructor and written in saveOrUpdate; state
			// holds HttpHandler.State names.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, fileName TEXT,"
					+ " path TEXT, length INTEGER, progress INTEGER, state TEXT, autoResume INTEGER, autoRename INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
