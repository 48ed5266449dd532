/*
 * Bottom sheet that downloads and installs the APK of the package checked in onResume. On open, it
 * hooks its own DownloadRequestCallBack into the newest entry of the shared DownloadManager
 * through ManagerCallBack. That way a download started earlier still drives this button, and
 * onDestroy unhooks it. The download button installs the saved file when the newest entry
 * succeeded and the file exists, and otherwise starts a download to a time-stamped path.
 * downApkInfo turns the entry's state into the button label and enabled flag.
 */
package com.zentevex.zhuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.baidu.DownloadInfo;
import com.zentevex.zhuan.baidu.DownloadManager;
import com.zentevex.zhuan.baidu.DownloadService;
import com.zentevex.zhuan.utils.FileHelper;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.utils.PackageUtil;

import java.io.File;

public class ShareActivityBaiDu extends Activity implements OnClickListener {

    @ViewInject(click = true, id = R.id.tv_share_btn_down)
    private TextView tv_share_btn_down;
    @ViewInject(click = true, id = R.id.tv_share_btn_cancel)
    private TextView tv_share_btn_cancel;

    /**
     * Built in initView from the current time in milliseconds, so each opening of the sheet gets a
     * new file name.
     */
    private String target;
    private DownloadManager downloadManager;
    /**
     * The newest manager entry, refreshed by downApkInfo; null when the manager had no entries and
     * no download has started.
     */
    private DownloadInfo downloadInfo;
    /**
     * One instance per activity, so onDestroy can compare by identity to find out whether the
     * hooked callback is still this one.
     */
    private final DownloadRequestCallBack downloadCallBack = new DownloadRequestCallBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_baidu);
        ViewHelper.inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        try {
            if (downloadManager != null) {
                // Saves the entry list, then clears the base callback only when the newest entry
                // still points at this screen's callback. A callback set by another screen is left
                // in place.
                downloadManager.backupDownloadInfoList();
                // 界面关闭后不再接收下载回调
                int count = downloadManager.getDownloadInfoListCount();
                // With no entries, the handler is null and the unhook step is skipped.
                HttpHandler<File> handler = count > 0 ? downloadManager.getDownloadInfo(count - 1).getHandler() : null;
                if (handler != null && handler.getRequestCallBack() instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) handler.getRequestCallBack();
                    if (managerCallBack.getBaseCallBack() == downloadCallBack) {
                        managerCallBack.setBaseCallBack(null);
                    }
                }
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        super.onDestroy();
    }

    private void initView() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        LayoutParams attributes = window.getAttributes();
        attributes.width = LayoutParams.MATCH_PARENT;// 设置布局全屏
        attributes.height = LayoutParams.MATCH_PARENT;// 设置布局全屏
        window.setAttributes(attributes);


        // For example, with a clock value of N milliseconds the path is the app download
        // directory, then "/", then N, then the fixed file name.
        target = FileManager.appDownload.getAbsolutePath() + "/" + System.currentTimeMillis()+"com.baidu.searchbox.apk";

        downloadManager = DownloadService.getDownloadManager(this);
        // With no manager or no entries, nothing is hooked and downloadInfo stays null, so the
        // first click goes to download().
        if (downloadManager != null && downloadManager.getDownloadInfoListCount() > 0) {
            downloadInfo = downloadManager.getDownloadInfo(downloadManager.getDownloadInfoListCount() - 1);
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> baseCallBack = handler.getRequestCallBack();
                if (baseCallBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) baseCallBack;
                    managerCallBack.setBaseCallBack(downloadCallBack);
                }
            }
            downApkInfo();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_btn_down: {
                if (downloadInfo != null && downloadInfo.getState() == HttpHandler.State.SUCCESS && FileHelper.isExists(downloadInfo.getFileSavePath())) {
                    try {
                        // If installing throws, the saved file is deleted, so the next click
                        // downloads it again.
                        PackageUtil.installApk(this, new File(downloadInfo.getFileSavePath()));
                    } catch (Exception e) {
                        FileManager.deletefile(downloadInfo.getFileSavePath());
                    }
                } else {
                    download();
                }
            }
            break;
            case R.id.tv_share_btn_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Checked before super on every resume; for example, after returning from the installer
        // with the package present, the sheet closes.
        if (PackageUtil.appIsInstall("com.baidu.searchbox")) {
            finish();
        }
        super.onResume();
    }

    /**
     * 下载百度安装包
     */
    public void download() {
        // Removes a file already at target so the new download starts from an empty path.
        if (FileHelper.isExists(target)) {
            FileManager.deletefile(target);
        }
        try {
            // Passes downloadCallBack so this screen gets progress from the start; a DbException
            // is only logged and the button stays as it was.
            downloadManager.addNewDownload("https://cdn.example/baidu_share_01.apk", "shoujibaidu", target, true, false, downloadCallBack);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * 根据下载状态刷新按钮
     */
    public void downApkInfo() {
        // Always reads the last entry, which after download() is the one just added.
        downloadInfo = downloadManager.getDownloadInfo(downloadManager.getDownloadInfoListCount() - 1);
        if (downloadInfo != null) {
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    tv_share_btn_down.setText(App.getAppResource().getString(R.string.click_waiting));
                    break;
                case CANCELLED:
                case FAILURE:
                    tv_share_btn_down.setText(App.getAppResource().getString(R.string.click_failure));
                    break;
                case SUCCESS:
                    tv_share_btn_down.setText(App.getAppResource().getString(R.string.click_install));
                    break;
                case LOADING:
                default:
                    break;
            }
            // The button is enabled only in SUCCESS, FAILURE or CANCELLED, so it cannot be tapped
            // while waiting, starting or loading.
            tv_share_btn_down.setEnabled((state == HttpHandler.State.SUCCESS | state == HttpHandler.State.FAILURE | state == HttpHandler.State.CANCELLED) ? true : false);
        }
    }

    private class DownloadRequestCallBack extends RequestCallBack<File> {

        @Override
        public void onStart() {
            downApkInfo();
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            try {
                if (isUploading) {
                    // Shows a whole percentage: for example, total 2,000,000 and current 500,000
                    // give 50%. Exceptions are swallowed, and the LOADING case in downApkInfo
                    // leaves this text in place.
                    tv_share_btn_down.setText((current * 100) / total + "%");
                } else {
                    tv_share_btn_down.setText((current * 100) / total + "%");
                }
            } catch (Exception e) {

            }
            downApkInfo();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            downApkInfo();
            // Starts installing the finished file straight away, without waiting for another
            // click.
            PackageUtil.installApk(ShareActivityBaiDu.this, responseInfo.result);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            downApkInfo();
            // Deletes whatever was written to the entry's save path, so a retry does not find a
            // partial file.
            FileManager.deletefile(downloadInfo.getFileSavePath());
        }
    }
}
