/*
 * Holds the app's storage directories in static fields.
 */
package com.zentevex.zhuan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zentevex.zhuan.App;

import java.io.File;

/**
 * 应用目录：appFile 为根（清除缓存时删除其下所有文件），appDownload 存放下载的 apk。
 */
public class FileManager {

	public static File appFile;
	public static File appDownload;

	static {
		// Set up right away when the app context already exists; otherwise init must be called
		// before the fields are used.
		if (App.getAppContext() != null) {
			init(App.getAppContext());
		}
	}

	public static void init(Context context) {
		File root = context.getExternalFilesDir(null);
		// Null when external storage is unavailable, so internal storage is used instead.
		if (root == null) {
			root = context.getFilesDir();
		}
		appFile = new File(root, "zhuan");
		appDownload = new File(appFile, "download");
		// Also creates appFile, because mkdirs builds any missing parent directories.
		appDownload.mkdirs();
	}

	public static boolean isExists(String path) {
		// A null or empty path counts as not existing.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static void deletefile(String path) {
		if (!TextUtils.isEmpty(path)) {
			new File(path).delete();
		}
	}
}
