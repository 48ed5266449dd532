/*
 * Service that owns the single DownloadManager for the process and, when destroyed, cancels and
 * saves every download still in progress. The manager is created lazily on first use, whether or
 * not the service is running.
 */
package com.zentevex.zhuan.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.util.LogUtils;
import com.zentevex.zhuan.App;

/**
 * 持有进程里唯一的 DownloadManager（用 App 的 Context 懒创建）；服务结束时暂停所有下载
 */
public class DownloadService extends Service {
	private static DownloadManager DOWNLOAD_MANAGER;

	public static DownloadManager getDownloadManager() {
		// 新的 Application（进程重启）时重新从库里读记录
		if (DOWNLOAD_MANAGER == null || DOWNLOAD_MANAGER.mContext != App.getAppContext().getApplicationContext()) {
			// Building the manager reloads every record from the table and registers a new package
			// receiver.
			DOWNLOAD_MANAGER = new DownloadManager(App.getAppContext());
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable: returning null means clients can only start it.
		return null;
	}

	@Override
	public void onDestroy() {
		if (DOWNLOAD_MANAGER != null) {
			try {
				DOWNLOAD_MANAGER.stopAllDownload();
			} catch (Exception e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		super.onDestroy();
	}
}
