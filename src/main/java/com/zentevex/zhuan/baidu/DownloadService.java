/*
 * Service that owns a process-wide DownloadManager for the package downloads and, when destroyed,
 * writes each download's current state back to the database.
 */
package com.zentevex.zhuan.baidu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * 持有百度浏览器安装包的 DownloadManager；服务结束时保存各下载的状态
 */
public class DownloadService extends Service {
	private static DownloadManager DOWNLOAD_MANAGER;

	public static DownloadManager getDownloadManager(Context appContext) {
		// Normalised to the application context so the cached manager is reused, and rebuilt only
		// when that context differs.
		Context context = appContext.getApplicationContext();
		if (DOWNLOAD_MANAGER == null || DOWNLOAD_MANAGER.mContext != context) {
			DOWNLOAD_MANAGER = new DownloadManager(context);
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients get the manager through the static getter.
		return null;
	}

	@Override
	public void onDestroy() {
		if (DOWNLOAD_MANAGER != null) {
			try {
				// Failures are only logged, so super.onDestroy still runs.
				DOWNLOAD_MANAGER.backupDownloadInfoList();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		super.onDestroy();
	}
}
