/*
 * Runs a Umeng update check for an activity and reacts to the outcome: an available update opens
 * the update dialog, no update shows a toast only on request, and a non-Wi-Fi result always shows
 * a toast. The update, dialog and download listeners are registered on the static agent first and
 * the check is started last, so the callbacks are in place when results arrive. The dialog
 * listener can close the activity when the stored force-update flag is 1.
 */
package com.zentevex.zhuan.utils;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.preference.PreferenceManager;

/**
 * 友盟检查更新的类
 */

public class UmengUpdateUtils {

	/**
	 * 友盟检查更新（任何网络下都会检查）。isToast=true时，没有更新也会提示
	 * 
	 * @param fragmentActivity
	 * @param isToast
	 */
	public static void isUmengUpdate(final FragmentActivity fragmentActivity,
			final boolean isToast) {

		if (fragmentActivity != null) {
			UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
			// Auto popup is off so the dialog appears only through showUpdateDialog in the
			// listener below.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			Logout.log("isUmengUpdate");
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(fragmentActivity, updateInfo);
						break;
					case 1: // has no update
						if (isToast)
							UtilsToast.toastShort(R.string.not_update);
						break;
					case 2: // none wifi
						UtilsToast.toastShort(R.string.not_update_wifi);
						break;
					default:
						break;
					}
				}
			});

			UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
				@Override
				public void onClick(int status) {
					switch (status) {
					case 6: // 暂不更新，强制更新时关闭页面
						// Any other stored flag value leaves the activity open.
						if(PreferenceManager.getAppConfigForceUpdate()==1 && fragmentActivity != null)
							fragmentActivity.finish();
						break;
					default:
						break;
					}
				}
			});

			UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

				@Override
				public void OnDownloadUpdate(int progress) {
					Log.e("OnDownloadUpdate", "download progress : " + progress
							+ "%");
				}

				@Override
				public void OnDownloadStart() {
					Log.e("OnDownloadStart", "download start");
				}

				@Override
				public void OnDownloadEnd(int result, String file) {
					Log.e("DownloadEnd", "download file path : " + file);
				}
			});

			UmengUpdateAgent.forceUpdate(fragmentActivity);
		} else {
			// A null activity skips the check entirely and only shows a failure toast.
			UtilsToast.toastShort("检查更新失败，稍后再试");
		}
	}
}
