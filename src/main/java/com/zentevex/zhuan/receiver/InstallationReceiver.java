/*
 * Keeps download records in step with package install and uninstall broadcasts by matching the
 * broadcast's package name against each DownloadInfo held by the DownloadService's manager. On add
 * or replace, the first matching record is marked installed and saved, its appid is stored in
 * preferences, its state is set to 2, the app is launched and the download is removed. On removal,
 * every matching record is marked not installed and saved. Both branches do nothing when the
 * service has no manager or the manager holds no records.
 */
package com.zentevex.zhuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.exception.DbException;
import com.zentevex.zhuan.download.DownloadInfo;
import com.zentevex.zhuan.download.DownloadManager;
import com.zentevex.zhuan.download.DownloadService;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.Logout;

public class InstallationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //安装
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // The data string is split on colons and element 1 is taken as the package name, so
            // the text before the first colon is dropped.
            String packageName = intent.getDataString().split(":")[1];
            Logout.log("安装了:" + packageName + "包名的程序");
            DownloadManager downloadManager = DownloadService.getDownloadManager();
            if (downloadManager != null && downloadManager.getDownloadInfoListCount() > 0) {
                // The count is read again on each pass, and the break below ends the scan at the
                // first match.
                for (int i = 0; i < downloadManager.getDownloadInfoListCount(); i++) {
                    DownloadInfo info = downloadManager.getDownloadInfo(i);
                    if (info != null) {
                        String pack = info.getPackagename();
                        if (pack != null && !"".equals(pack) && packageName != null && !"".equals(packageName)) {
                            if (packageName.equals(pack)) {
                                info.setIsanzhuang(true);
                                try {
                                    // A save failure is only printed, so the preference, state,
                                    // launch and removal steps still run for that record.
                                    downloadManager.saveOrUpdate(info);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                PreferenceManager.setPager(context, info.getAppid());
                                downloadManager.setOnDownload(info.getAppid(), 2);
                                DownloadManager.openApk(context, pack);

                                // Removal comes after the launch and after the save, and any
                                // exception it throws is swallowed so the break is always reached.
                                try {
                                    downloadManager.removeDownload(info.getAppid(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        //卸载
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString().split(":")[1];
            Logout.log("卸载了:" + packageName + "包名的程序");
            DownloadManager downloadManager = DownloadService.getDownloadManager();
            if (downloadManager != null && downloadManager.getDownloadInfoListCount() > 0) {
                // There is no break here, so every record with this package name is set to not
                // installed, not only the first.
                for (int i = 0; i < downloadManager.getDownloadInfoListCount(); i++) {
                    DownloadInfo info = downloadManager.getDownloadInfo(i);
                    if (info != null) {
                        String pack = info.getPackagename();
                        if (pack != null && !"".equals(pack) && packageName != null && !"".equals(packageName)) {
                            if (packageName.equals(pack)) {
                                info.setIsanzhuang(false);
                                try {
                                    downloadManager.saveOrUpdate(info);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
