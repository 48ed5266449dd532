/*
 * Checks whether a package is installed and opens the system installer for an APK file.
 */
package com.zentevex.zhuan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zentevex.zhuan.App;

import java.io.File;

public class PackageUtil {

	public static boolean appIsInstall(String packageName) {
		try {
			// Only NameNotFoundException maps to false; any other exception propagates.
			App.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 打开系统安装界面 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the intent to the installer; NEW_TASK lets a
		// non-Activity context start it.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
