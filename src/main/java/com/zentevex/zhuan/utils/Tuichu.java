/*
 * Static registry of open Activities that can all be finished at once.
 */
package com.zentevex.zhuan.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出：登记打开的页面，exit() 时全部关闭。
 */
public class Tuichu {

	private static final Tuichu singleton = new Tuichu();
	/**
	 * Holds strong references, so an Activity stays listed until removeActivity; duplicates are
	 * allowed, and remove drops only one entry.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static Tuichu getSingleton() {
		return singleton;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		// Loops over a copy so the list can change during the loop without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
