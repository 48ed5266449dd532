/*
 * Holds process-wide state in static fields that onCreate fills once per process: app context and
 * resources, screen size, the image loader with its disk cache, the HTTP layer and SIM info. The
 * user info and device id are cached lazily; their getters fall back to PreferenceManager when the
 * field is unset, and the setters replace or clear that cache. isSign builds on getUserInfo to
 * decide login state and can open the login screen. Statics read here only hold values once
 * onCreate has run.
 */
package com.zentevex.zhuan;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.mobad.feeds.NativeResponse;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.bean.UserInfo;
import com.zentevex.zhuan.fragment.user.LoginFragment;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.sim.CTelephoneBean;
import com.zentevex.zhuan.sim.CTelephoneManager;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.utils.UtilsDeviceInfo;
import com.zentevex.zhuan.utils.UtilsUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局状态、登录信息、启动初始化（图片加载、Volley 队列、SIM 信息、设备注册）。
 */
public class App extends Application {

	private static Context context;
	private static Resources resources;
	private static UserInfo userInfo;
	private static String device_id;

	public static MainActivity activity;
	public static int widthPixels;
	public static int heightPixels;
	public static CTelephoneBean sim;
	/** 分享域名，来自文章列表的 wx_share_url */
	public static String WXYuMing;
	/** 1 朋友圈，2 微信好友，4 QQ空间，5 QQ */
	public static int Share_TYPE;
	public static HttpHandler.State shareDownState;
	public static List<NativeResponse> mNativeResponse = new ArrayList<NativeResponse>();

	@Override
	public void onCreate() {
		super.onCreate();
		// PreferenceManager、UtilsToast、Logout 都依赖 context，必须最先设置
		context = getApplicationContext();
		resources = getResources();
		// Sizes are read once at start; a later rotation does not update widthPixels or
		// heightPixels here.
		DisplayMetrics dm = resources.getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		// Clears the lazy caches so the first getter call loads from preferences.
		userInfo = null;
		device_id = null;
		FileManager.init(context);
		// ImageLoader is a singleton that can outlive this Application object; destroying it first
		// lets the configuration below take effect.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// The disk cache sits under FileManager.appFile/image, so FileManager.init must run before
		// this.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(new File(FileManager.appFile, "image")))
				.build());
		HttpManager.init(context);
		sim = CTelephoneManager.getIMSInfo(context);
		// Registers with the server only when neither the field nor preferences hold an id;
		// getDevice_id fills the field from preferences as a side effect.
		if (TextUtils.isEmpty(getDevice_id())) {
			UtilsUrl.postAppRegistered();
		}
	}

	public static Context getAppContext() {
		return context;
	}

	public static Resources getAppResource() {
		return resources;
	}

	public static String getStr(int resId, Object... args) {
		// The format overload is used only when arguments are given, e.g. getStr(id) returns the
		// raw text while getStr(id, 5) fills a %d with 5.
		return args == null || args.length == 0 ? resources.getString(resId) : resources.getString(resId, args);
	}

	public static int getResourcesColor(int resId) {
		return resources.getColor(resId);
	}

	public static String getDevice_id() {
		// An empty string also counts as missing, so each call rereads preferences until a
		// non-empty id is stored.
		if (TextUtils.isEmpty(device_id)) {
			device_id = PreferenceManager.getDevice_id();
		}
		return device_id;
	}

	public static void setDevice_id(String id) {
		device_id = id;
	}

	/** 永不为 null：未登录时 userid 为空 */
	public static UserInfo getUserInfo() {
		// Loaded once and then kept; later changes in preferences are not seen until
		// setUserInfo(null) or setsign replaces the cache.
		if (userInfo == null) {
			userInfo = PreferenceManager.getUserInfo();
		}
		return userInfo;
	}

	/** null 表示丢弃缓存，下次从本地存储重新读取 */
	public static void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/**
	 * 保存登录/刷新得到的用户信息。login 为 true 表示刚登录或注册。
	 */
	public static void setsign(UserBean bean, boolean login) {
		// Preferences and the in-memory cache get the same object, so getUserInfo returns it at
		// once; a null bean or null items leaves the previous user in place.
		if (bean != null && bean.getItems() != null) {
			PreferenceManager.setUserInfo(bean.getItems());
			userInfo = bean.getItems();
		}
	}

	/**
	 * 是否已登录；未登录且 toLogin 为 true 时打开登录页（请求码 2，登录成功后 MainActivity 刷新）。
	 */
	public static boolean isSign(FragmentActivity act, boolean toLogin) {
		// Logged in means the cached or stored user info has a non-empty userid.
		if (!TextUtils.isEmpty(getUserInfo().getUserid())) {
			return true;
		}
		if (toLogin) {
			MoreActivity.toActivityforResult(act, LoginFragment.instance(), 2);
		}
		return false;
	}

	public static boolean isChannel(String channel) {
		// Null never matches; the comparison is case-sensitive against the channel from
		// UtilsDeviceInfo.
		return channel != null && channel.equals(UtilsDeviceInfo.getChannel());
	}

	public static boolean isDebug() {
		// Reads the debuggable flag of the installed build; returns false before onCreate has set
		// context.
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
