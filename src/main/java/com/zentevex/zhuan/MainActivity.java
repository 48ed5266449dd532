package com.zentevex.zhuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.download.DownloadInfo;
import com.zentevex.zhuan.download.DownloadManager;
import com.zentevex.zhuan.download.DownloadService;
import com.zentevex.zhuan.fragment.AppViewPage_Fragment;
import com.zentevex.zhuan.fragment.Fragment_Placeholder;
import com.zentevex.zhuan.fragment.SystemFragment;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.OnDialogClickListener;
import com.zentevex.zhuan.litener.OnNavigationLitener;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.Tuichu;
import com.zentevex.zhuan.utils.UtilsAdvertisement;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.DragLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host of the main screen. While alive it is stored in App.activity and listens for package
 * install and removal broadcasts.
 */
public class MainActivity extends BaseActivity implements OnNavigationLitener {

	private Fragment_Placeholder fragment;
	private long back = 0;
	private Handler handler;

	List<Runnable> list;
	private Myreceiver myreceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The placeholder is added only on a fresh start. After recreation the manager restores
		// it, so the field fragment stays null and onKeyDown falls back to back().
		if (savedInstanceState == null) {

			fragment = Fragment_Placeholder.instance();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment,
							Fragment_Placeholder.class.getSimpleName())
					.commitAllowingStateLoss();
		}
		setpager();
		obtainApp();
		// Created before setmyr registers the receiver, because onReceive can call setRunnable,
		// which uses both handler and list.
		handler = new Handler();
		list = new ArrayList<>();
		App.activity = this;
		setmyr();
		// Umeng catches uncaught exceptions only when App.isDebug() is false.
		MobclickAgent.setCatchUncaughtExceptions(!App.isDebug());
		setSystem(getIntent());
		setdDownload();
	}

	/**
	 * Re-checks the installed flag of every download record against the device and saves each one.
	 * A failed save is only logged, and the loop goes on.
	 */
	private void setdDownload() {
		DownloadManager downloadManager = DownloadService.getDownloadManager();
		for (int i = 0; i < downloadManager.getDownloadInfoListCount(); i++) {
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);
			downloadInfo.setIsanzhuang(DownloadManager.isanzhuang(this,
					downloadInfo.getPackagename()));
			try {
				downloadManager.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void setSystem(Intent intent) {
		if (intent != null) {
			// The -1 default and the > 0 check mean a missing, zero or negative catid opens
			// nothing.
			int catid = intent.getIntExtra("catid", -1);
			if (catid > 0) {
				UtilsFragment.newInstance().addFragment(this,
						SystemFragment.instance(catid), true);
			}
		}
	}

	private void setmyr() {
		if (myreceiver == null) {
			myreceiver = new Myreceiver();
			IntentFilter intentFilter = new IntentFilter();
			// 开始监听apk安装，卸载广播
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addDataScheme("package");
			registerReceiver(myreceiver, intentFilter);
		}
	}

	public class Myreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String packageName;
				if (intent.getAction().equals(
						Intent.ACTION_PACKAGE_ADDED)
						|| Intent.ACTION_PACKAGE_REPLACED
								.equals(intent.getAction())) {
					// getDataString() has the form "package:<name>", so index 1 after splitting on
					// ':' is the package name.
					packageName = intent.getDataString().split(":")[1];
					Logout.log("安装了:" + packageName + "包名的程序");
					DownloadManager downloadManager = DownloadService
							.getDownloadManager();
					if (downloadManager != null
							&& downloadManager.getDownloadInfoListCount() > 0) {
						if (downloadManager != null
								&& downloadManager.getDownloadInfoListCount() > 0) {
							for (int i = 0; i < downloadManager
									.getDownloadInfoListCount(); i++) {
								DownloadInfo downloadInfo = downloadManager
										.getDownloadInfo(i);
								String download_package_name = downloadInfo
										.getPackagename();

								// Only non-empty, equal names match. The first matching download
								// record schedules one delayed refresh, then the loop stops.
								if (download_package_name != null
										&& !"".equals(download_package_name)
										&& packageName != null
										&& !"".equals(packageName)
										&& packageName
												.equals(download_package_name)) {
									setRunnable();
									break;
								}
							}
						}
					}
				}
				// Reached for every received action, removals included, so the app list page is
				// notified on install and uninstall alike.
				UtilsFragment.newInstance().notifyAction(MainActivity.this,
						AppViewPage_Fragment.class, 14, null);

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Schedules a user info refresh 122 * 1000L = 122000 ms after a tracked app is installed. Each
	 * runnable is kept in list so that removeCallbacks can cancel it.
	 */
	private void setRunnable() {
		Runnable runnable = new Runnable() {
			public void run() {
				setuserinfo();
			};
		};
		handler.postDelayed(runnable, 122 * 1000L);
		list.add(runnable);
	}

	/**
	 * Cancels every pending refresh. list itself is not emptied.
	 */
	private void removeCallbacks() {
		for (int i = 0; i < list.size(); i++) {
			handler.removeCallbacks(list.get(i));
		}
	}

	// 提交本地保存的 pager 列表，成功后移除服务端确认的项
	private void setpager() {
		List<String> listpager = PreferenceManager.getPager(this);
		if (listpager.size() > 0) {
			Gson gson = new Gson();
			String json = gson.toJson(listpager);
			// Each map entry becomes one POST, with the value as postString's first argument and
			// the key as its second.
			Map<String, TreeMap<String, String>> treeMap = UtilsUrl
					.postCallback(json);
			Set keys = treeMap.keySet();// 返回键的集合
			for (Object key : keys) {
				HttpManager.postString(treeMap.get(key), key.toString(),
						new SimpleRequestCallback<String>() {

							@Override
							public void onResponse(String response) {
								super.onResponse(response);
								Logout.log("setpager:" + response);
								try {
									JSONObject jo = new JSONObject(response);
									boolean success = jo.getBoolean("success");
									// Only ids returned in "appid" are removed locally. Entries
									// that are not confirmed stay stored and are sent again on the
									// next onCreate.
									if (success) {
										JSONArray appid = jo
												.getJSONArray("appid");
										for (int i = 0; i < appid.length(); i++) {
											String id = appid.getString(i);

											PreferenceManager.removePager(
													MainActivity.this, id);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {

								Logout.log("setpager:" + error.toString());
							}
						});
			}
		}

	}

	// 上报已安装的非系统应用列表
	private void obtainApp() {
		List<String> listpager = getApplictionList();
		if (listpager.size() > 0) {
			Gson gson = new Gson();
			String json = gson.toJson(listpager);
			Map<String, TreeMap<String, String>> treeMap = UtilsUrl
					.postObtain(json);
			Set keys = treeMap.keySet();// 返回键的集合
			for (Object key : keys) {
				HttpManager.postString(treeMap.get(key), key.toString(),
						new SimpleRequestCallback<String>() {

							@Override
							public void onResponse(String response) {
								super.onResponse(response);
								Logout.log("postObtain:" + response);
							}

							@Override
							public void onErrorResponse(VolleyError error) {

								Logout.log("postObtain:" + error.toString());
							}
						});
			}
		}

	}

	/**
	 * 获取已安装程序列表，并去除系统程序
	 * 
	 */
	public List<String> getApplictionList() {
		// 生成动态数组，并且转载数据
		List<String> list = new ArrayList<String>();
		List<PackageInfo> listpackage = getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < listpackage.size(); i++) {
			PackageInfo packageInfo = listpackage.get(i);
			// Bit 1 is ApplicationInfo.FLAG_SYSTEM, so only packages without it are listed.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				list.add(packageInfo.packageName);
			}
		}
		return list;
	}

	@Override
	public void OnNavigation(int id, Bundle bundle) {
		// 12 refreshes the app page and user info, 15 is forwarded to the placeholder, and 18
		// exits. Other ids are ignored.
		if (id == 12) {
			UtilsFragment.newInstance().notifyAction(this,
					AppViewPage_Fragment.class, 14, null);
			setuserinfo();
		} else if (id == 15) {
			UtilsFragment.newInstance().notifyAction(this,
					Fragment_Placeholder.class, 15, null);
		} else if (id == 18) {
			setBack();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners, pending refreshes and downloads are stopped before App.activity is cleared.
		// The receiver is unregistered only if it was created.
		setDoestroy();
		UtilsAdvertisement.onAppExit(this);
		App.activity = null;
		if (myreceiver != null) {
			unregisterReceiver(myreceiver);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setSystem(intent);
	}

	private void setDoestroy() {
		DownloadService.getDownloadManager().removeAllLitener();
		removeCallbacks();
		try {
			DownloadService.getDownloadManager().stopAllDownload();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With an empty back stack, an open drag layout is closed first; otherwise back() asks
			// for a second press. Returning false skips super, so the activity is not finished
			// here. With entries on the stack, super handles the key.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				if (fragment != null && fragment.mDragLayout != null) {
					if (fragment.mDragLayout.getStatus() == DragLayout.Status.Close) {
						back();
					} else {
						fragment.mDragLayout.close();
					}
				} else {
					back();
				}
				return false;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		// A second press within 2000 ms exits. Example: presses at 10000 and 11500 exit; a press
		// at 12500 shows the toast again and restarts the window.
		if (System.currentTimeMillis() - back < 2000) {
			setBack();
		} else {
			back = System.currentTimeMillis();
			UtilsToast.toastShort("再按一次退出程序！");
		}
	}

	/**
	 * finish() is asynchronous and the process is killed right after it, so cleanup runs here
	 * instead of relying on onDestroy.
	 */
	public void setBack() {
		Tuichu.getSingleton().exit();
		setDoestroy();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * On success the sign data is stored and the placeholder is notified with 12. Error code
	 * "100008" signs the user out, notifies after 1000 ms and shows a dialog whose confirm button
	 * exits the app. Any other failure just notifies. A null response or a network error is only
	 * logged.
	 */
	private void setuserinfo() {
		String url = UtilsUrl.getUsetInfo();
		HttpManager.getGson(url, UserBean.class, null,
				new SimpleRequestCallback<UserBean>() {

					@Override
					public void onResponse(UserBean response) {
						super.onResponse(response);
						Logout.log("re:" + response);
						if (response != null) {
							if (response.isSuccess()) {
								App.setsign(response, false);
								UtilsFragment.newInstance().notifyAction(
										MainActivity.this,
										Fragment_Placeholder.class, 12, null);
							} else if ("100008".equals(response.getError_code())) {
								PreferenceManager.setSign_out();
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {

										UtilsFragment.newInstance().notifyAction(
												MainActivity.this,
												Fragment_Placeholder.class, 12,
												null);
									}
								}, 1000);
								DialogSystem deleteDialog = new DialogSystem(MainActivity.this,
										App.getStr(R.string.system_prompt),
										response.getMessage(), 1, "我知道了", "");
								deleteDialog.setOnDialogClick(new OnDialogClickListener() {

									@Override
									public boolean onKeyDown(int keyCode,
											KeyEvent event) {
										return false;
									}
									@Override
									public void setOnqueding() {
										setBack();
									}
									@Override
									public void setOnquxiao() {
									}
								});
								deleteDialog.show();
							} else {
								UtilsFragment.newInstance().notifyAction(
										MainActivity.this,
										Fragment_Placeholder.class, 12, null);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Logout.log(error.toString());
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 2 notifies every attached fragment with action 12. Null
		// entries from getFragments() are skipped.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				List<Fragment> fragments = getSupportFragmentManager()
						.getFragments();
				for (int i = 0; i < fragments.size(); i++) {
					if (fragments.get(i) != null) {
						UtilsFragment.newInstance().notifyAction(
								MainActivity.this,
								fragments.get(i).getClass(), 12, null);
					}
				}
			} else if (requestCode == 2) {
				List<Fragment> fragments = getSupportFragmentManager()
						.getFragments();
				for (int i = 0; i < fragments.size(); i++) {
					if (fragments.get(i) != null) {
						UtilsFragment.newInstance().notifyAction(
								MainActivity.this,
								fragments.get(i).getClass(), 12, null);
					}
				}
			}
		}
	}

}
