/*
 * Tracks app-task downloads in memory and in a SQLite table so they survive restarts. The
 * constructor registers a package-change receiver and reloads every row. addNewDownload and
 * resumeDownload both go through start, which launches an HttpUtils transfer; its ManagerCallBack
 * updates the shared DownloadInfo, writes it back and notifies the listeners. downloadInfoList and
 * the liteners map are the shared state, and each state change of a record is followed by
 * saveOrUpdate. A successful download triggers installation, and two helpers report task
 * completion and installs to the server.
 */
package com.zentevex.zhuan.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zentevex.zhuan.fragment.AppViewPage_Fragment;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.receiver.InstallationReceiver;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.PackageUtil;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 应用任务的下载管理：记录存 SQLite（重启后还在），下载走 HttpUtils，每次进度或状态变化通知所有监听。
 */
public class DownloadManager {
	/**
	 * Table name shared by DbHelper's schema, the reload query and every write.
	 */
	private static final String TABLE = "download";

	/**
	 * Holds the application context, not the context passed in; DownloadService compares it with
	 * the current Application to decide whether to rebuild the manager.
	 */
	final Context mContext;
	private final DbHelper db;
	/**
	 * Records in the order they were added; after a reload the order follows the row ids, so
	 * index-based access stays stable until a record is removed.
	 */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	/**
	 * Keyed by tag so each screen registers once and can remove itself. LinkedHashMap keeps
	 * notification order equal to registration order, and reusing a tag replaces that listener.
	 */
	private final Map<String, DownloadLitener> liteners = new LinkedHashMap<String, DownloadLitener>();
	private final HttpUtils http = new HttpUtils();

	/**
	 * Package-private, so instances come from DownloadService.getDownloadManager.
	 */
	DownloadManager(Context context) {
		mContext = context.getApplicationContext();
		db = new DbHelper(mContext);
		// 安装广播（targetSdk 26 起清单里的接收器收不到）；优先级低，排在 MainActivity 的接收器（它要找这里会删掉的记录）之后
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Registered on the application context, so it outlives any single screen.
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		filter.setPriority(-1);
		mContext.registerReceiver(new InstallationReceiver(), filter);
		// Rows are ordered by id, which is the order they were inserted, so the in-memory list
		// matches creation order.
		Cursor c = db.getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.setId(c.getLong(c.getColumnIndex("id")));
				info.setAppid(c.getString(c.getColumnIndex("appid")));
				info.setPackagename(c.getString(c.getColumnIndex("packagename")));
				info.setThumb(c.getString(c.getColumnIndex("thumb")));
				info.setName(c.getString(c.getColumnIndex("name")));
				info.setDownloadUrl(c.getString(c.getColumnIndex("url")));
				info.setFileSavePath(c.getString(c.getColumnIndex("path")));
				info.setFileLength(c.getLong(c.getColumnIndex("length")));
				info.setProgress(c.getLong(c.getColumnIndex("progress")));
				// Booleans are stored as 1 or 0; any other stored number reads as false.
				info.setIsanzhuang(c.getInt(c.getColumnIndex("installed")) == 1);
				info.setAutoResume(c.getInt(c.getColumnIndex("autoResume")) == 1);
				info.setAutoRename(c.getInt(c.getColumnIndex("autoRename")) == 1);
				// valueOf throws IllegalArgumentException if a stored name matches no enum
				// constant; the finally still closes the cursor.
				HttpHandler.State state = HttpHandler.State.valueOf(c.getString(c.getColumnIndex("state")));
				// 上次进程里没下完的，现在没有在跑，算暂停
				info.setState(isActive(state) ? HttpHandler.State.CANCELLED : state);
				downloadInfoList.add(info);
			}
		} finally {
			c.close();
		}
	}

	/**
	 * WAITING, STARTED and LOADING count as in progress; SUCCESS, FAILURE and CANCELLED do not.
	 */
	private static boolean isActive(HttpHandler.State state) {
		return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
				|| state == HttpHandler.State.LOADING;
	}

	/** 是否已安装 */
	public static boolean isanzhuang(Context context, String packageName) {
		// Empty or null names return false at once; an unknown package makes getPackageInfo throw
		// NameNotFoundException, which also becomes false.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 打开应用，成功返回 true */
	public static boolean openApk(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		// Null when the package is missing or has no launcher activity, hence false.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// NEW_TASK is needed because context may be the application context, which has no task of
		// its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
	 */
	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/** 按 appid 找记录，没有返回 null */
	public DownloadInfo getDownloadInfo(String appid) {
		// Linear search that returns the first match; a null appid never matches, because equals
		// is called on the stored id.
		for (DownloadInfo info : downloadInfoList) {
			if (info.getAppid() != null && info.getAppid().equals(appid)) {
				return info;
			}
		}
		return null;
	}

	public void addLitener(String tag, DownloadLitener litener) {
		liteners.put(tag, litener);
	}

	public void removeLitener(String tag) {
		liteners.remove(tag);
	}

	public void removeAllLitener() {
		liteners.clear();
	}

	private void notifyLiteners(DownloadInfo info) {
		// Iterates over a copy, so a listener may add or remove listeners during its callback
		// without a ConcurrentModificationException.
		for (DownloadLitener litener : new ArrayList<DownloadLitener>(liteners.values())) {
			litener.OnDownloadLitener(info);
		}
	}

	/** 新下载，存到 FileManager.appDownload/包名.apk；同一 appid 的旧记录先去掉 */
	public void addNewDownload(FragmentActivity activity, String url, String appid, String packagename, String thumb,
			String name, boolean autoResume, boolean autoRename) throws DbException {
		// Example: adding appid "a" twice cancels the first transfer and drops its row and list
		// entry but keeps its file, then builds a fresh record, so the list holds one record per
		// appid.
		DownloadInfo old = getDownloadInfo(appid);
		if (old != null) {
			removeDownload(old, false);
		}
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setAppid(appid);
		info.setPackagename(packagename);
		info.setThumb(thumb);
		info.setName(name);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		// The file name comes from the package name, so a re-added appid targets the same path as
		// before.
		info.setFileSavePath(new File(FileManager.appDownload, packagename + ".apk").getAbsolutePath());
		// Added to the list before start, so the WAITING notification from start already finds the
		// record in the list.
		downloadInfoList.add(info);
		start(info);
	}

	private void start(DownloadInfo info) throws DbException {
		// Used for both new and resumed downloads.
		ManagerCallBack callBack = new ManagerCallBack(info);
		HttpHandler<File> handler = http.download(info.getDownloadUrl(), info.getFileSavePath(), info.isAutoResume(),
				info.isAutoRename(), callBack);
		// The callback must hold the same handler as info, because update ignores any event whose
		// handler no longer matches info's.
		callBack.handler = handler;
		info.setHandler(handler);
		// Set to WAITING after the transfer is launched, then saved; for a new record saveOrUpdate
		// inserts the row and assigns the id.
		info.setState(HttpHandler.State.WAITING);
		saveOrUpdate(info);
		notifyLiteners(info);
	}

	/**
	 * Cancels the live transfer if there is one, then marks the record CANCELLED even when no
	 * handler exists, as for a reloaded record.
	 */
	public void stopDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		info.setState(HttpHandler.State.CANCELLED);
		saveOrUpdate(info);
		notifyLiteners(info);
	}

	public void resumeDownload(DownloadInfo info) throws DbException {
		start(info);
	}

	/**
	 * Unlike stopDownload, it notifies no listeners; it only cancels and saves records that are
	 * still in progress. DownloadService.onDestroy calls it.
	 */
	public void stopAllDownload() throws DbException {
		for (DownloadInfo info : downloadInfoList) {
			if (isActive(info.getState())) {
				if (info.getHandler() != null) {
					info.getHandler().cancel();
				}
				info.setState(HttpHandler.State.CANCELLED);
				saveOrUpdate(info);
			}
		}
	}

	/** 去掉 appid 的记录；deleteFile 为 true 时连文件一起删 */
	public void removeDownload(String appid, boolean deleteFile) throws DbException {
		// Does nothing when no record has this appid.
		DownloadInfo info = getDownloadInfo(appid);
		if (info != null) {
			removeDownload(info, deleteFile);
		}
	}

	public void removeDownloadall(boolean deleteFile) throws DbException {
		// Iterates over a copy, because each removal takes the record out of downloadInfoList.
		for (DownloadInfo info : new ArrayList<DownloadInfo>(downloadInfoList)) {
			removeDownload(info, deleteFile);
		}
	}

	private void removeDownload(DownloadInfo info, boolean deleteFile) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		// Cleared before the cancel, so the cancel's callback no longer matches in update and the
		// removed record is not written back to the table.
		info.setHandler(null);
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		try {
			// A record that was never saved has id 0, so this delete matches no row.
			db.getWritableDatabase().delete(TABLE, "id=?", new String[]{String.valueOf(info.getId())});
		} catch (SQLException e) {
			throw new DbException(e);
		}
		// Taken out of memory only after the delete succeeds; a DbException leaves the record in
		// the list.
		downloadInfoList.remove(info);
		if (deleteFile && info.getFileSavePath() != null) {
			new File(info.getFileSavePath()).delete();
		}
		// Listeners get the removed record so they can drop its row.
		notifyLiteners(info);
	}

	/**
	 * Writes every stored column. Id 0 means insert, and the new row id is kept on the record; any
	 * other id updates that row. insertOrThrow raises SQLException instead of returning -1, and it
	 * is rethrown as DbException.
	 */
	public void saveOrUpdate(DownloadInfo info) throws DbException {
		ContentValues cv = new ContentValues();
		cv.put("appid", info.getAppid());
		cv.put("packagename", info.getPackagename());
		cv.put("thumb", info.getThumb());
		cv.put("name", info.getName());
		cv.put("url", info.getDownloadUrl());
		cv.put("path", info.getFileSavePath());
		cv.put("length", info.getFileLength());
		cv.put("progress", info.getProgress());
		// Stored by enum name, because the reload rebuilds the state with valueOf on this text.
		cv.put("state", info.getState().name());
		cv.put("installed", info.isIsanzhuang() ? 1 : 0);
		cv.put("autoResume", info.isAutoResume() ? 1 : 0);
		cv.put("autoRename", info.isAutoRename() ? 1 : 0);
		try {
			SQLiteDatabase w = db.getWritableDatabase();
			if (info.getId() == 0) {
				info.setId(w.insertOrThrow(TABLE, null, cv));
			} else {
				w.update(TABLE, cv, "id=?", new String[]{String.valueOf(info.getId())});
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** 安装下载好的 apk */
	public void anzhuang(DownloadInfo info) {
		// Does nothing when the file is gone; onSuccess calls it after the record is marked
		// SUCCESS.
		File file = new File(info.getFileSavePath());
		if (file.exists()) {
			PackageUtil.installApk(mContext, file);
		}
	}

	/** 追加任务：打开了任务应用后领取金币（/apply/task.json），成功后刷新任务列表 */
	public void setOnTask(final FragmentActivity activity, String appid) {
		// Shows any non-empty server message. Only on success, and only while the activity is
		// alive, does it pass action code 12 to AppViewPage_Fragment.
		post(UtilsUrl.postTask(appid), new SimpleRequestCallback<String>() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Logout.log("setOnTask:" + response);
				// Malformed JSON is only printed; the user sees nothing.
				try {
					JSONObject jo = new JSONObject(response);
					String message = jo.optString("message");
					if (!TextUtils.isEmpty(message)) {
						UtilsToast.toastShort(message);
					}
					if (jo.optBoolean("success") && activity != null && !activity.isFinishing()) {
						UtilsFragment.newInstance().notifyAction(activity, AppViewPage_Fragment.class, 12, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logout.log("setOnTask:" + error);
			}
		});
	}

	/** 安装完成后的回调（/apply/callback.json，from 为传入的值） */
	public void setOnDownload(String appid, int from) {
		// The response and any error are only logged; nothing on screen changes.
		post(UtilsUrl.postCallback(appid, from), new SimpleRequestCallback<String>() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Logout.log("setOnDownload:" + response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logout.log("setOnDownload:" + error);
			}
		});
	}

	/**
	 * Posts each key with its sorted parameter map using the same callback, so a map with two
	 * entries calls the callback twice.
	 */
	private static void post(Map<String, TreeMap<String, String>> request, SimpleRequestCallback<String> callback) {
		for (Map.Entry<String, TreeMap<String, String>> e : request.entrySet()) {
			HttpManager.postString(e.getValue(), e.getKey(), callback);
		}
	}

	/** HttpUtils 的回调：更新记录、存库、通知监听；已被替换的旧 handler 的回调忽略 */
	private class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo info;
		/**
		 * Set by start right after download() returns, then compared with info's handler to spot
		 * stale events.
		 */
		private HttpHandler<File> handler;

		ManagerCallBack(DownloadInfo info) {
			this.info = info;
		}

		/**
		 * Returns false and changes nothing when this callback's transfer is no longer info's
		 * handler. Otherwise it sets the state and saves, unless the event is a repeated LOADING.
		 * For example STARTED, LOADING, LOADING, LOADING, SUCCESS saves three times, so the stored
		 * progress lags until the next state change.
		 */
		private boolean update(HttpHandler.State state) {
			if (info.getHandler() != handler) {
				return false;
			}
			boolean changed = info.getState() != state;
			info.setState(state);
			if (changed || state != HttpHandler.State.LOADING) {
				try {
					saveOrUpdate(info);
				} catch (DbException e) {
					// A failed save is only logged; the in-memory state has already changed, and
					// listeners are still notified.
					LogUtils.e(e.getMessage(), e);
				}
			}
			return true;
		}

		@Override
		public void onStart() {
			if (update(HttpHandler.State.STARTED)) {
				notifyLiteners(info);
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// A non-positive total means the size is unknown, so the previous length is kept.
			if (total > 0) {
				info.setFileLength(total);
			}
			info.setProgress(current);
			if (update(HttpHandler.State.LOADING)) {
				notifyLiteners(info);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// The final file may not be at the requested path, so path, length and progress are
			// taken from the result.
			if (responseInfo.result != null) {
				info.setFileSavePath(responseInfo.result.getAbsolutePath());
				info.setFileLength(responseInfo.result.length());
				info.setProgress(responseInfo.result.length());
			}
			if (update(HttpHandler.State.SUCCESS)) {
				notifyLiteners(info);
				// Installation starts only after the row is saved and listeners have seen SUCCESS.
				anzhuang(info);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (update(HttpHandler.State.FAILURE)) {
				notifyLiteners(info);
			}
		}

		@Override
		public void onCancelled() {
			if (update(HttpHandler.State.CANCELLED)) {
				notifyLiteners(info);
			}
		}
	}

	/**
	 * Schema version 1 with an empty onUpgrade: raising the version without filling in onUpgrade
	 * leaves the old table unchanged.
	 */
	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "download.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names here must match the keys in saveOrUpdate and the cursor reads in the
			// constructor.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT, packagename TEXT,"
					+ " thumb TEXT, name TEXT, url TEXT, path TEXT, length INTEGER, progress INTEGER, state TEXT,"
					+ " installed INTEGER, autoResume INTEGER, autoRename INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
