/*
 * Adds, replaces and pops fragments in an activity through the support FragmentManager. It keeps a
 * static list of each fragment it added or replaced, so back() can pop that many back-stack
 * entries. Fragments are tagged with their class's simple name, which notifyAction later uses to
 * find a fragment and pass it an action. The list is created only in newInstance, so the instance
 * must be obtained there before any add, replace or back call.
 */
package com.zentevex.zhuan.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.litener.OnNavigationLitener;

import java.util.ArrayList;
import java.util.List;

public class UtilsFragment {
	private static UtilsFragment utilsFragment;
	/**
	 * Grows by one on each add or replace and is reset only by back().
	 */
	private static List<Fragment> list;

	public static UtilsFragment newInstance() {
		if (utilsFragment == null) {
			utilsFragment = new UtilsFragment();
			list = new ArrayList<Fragment>();
		}
		return utilsFragment;
	}

	/**
	 * 
	 * @param activity
	 *            activity
	 * @param to
	 *            fragment
	 * @param layoutId
	 *            容器id
	 * @param addToBackStack
	 *            放入回退栈
	 * @param bundle
	 * @param flag_anim
	 *            是否使用切换动画
	 */
	private void addFragment(FragmentActivity activity, Fragment to,
			int layoutId, boolean addToBackStack, Bundle bundle,
			boolean flag_anim) {

		if (activity != null) {
			FragmentManager fragmentManager = activity
					.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			
			if (flag_anim) {
				ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
			}
			

			if (addToBackStack) {
				// The back-stack entry is named after the fragment class, unlike replaceFragment,
				// which adds an unnamed entry.
				ft.addToBackStack(to.getClass().getSimpleName());
			}

			// -1 selects the default R.id.container, which the public overloads pass.
			layoutId = -1 == layoutId ? R.id.container : layoutId;
			if (bundle != null) {
				to.setArguments(bundle);
			}
			// Tagging with the simple class name lets notifyAction find this fragment by its
			// class.
			ft.add(layoutId, to, to.getClass().getSimpleName());
			// commitAllowingStateLoss commits even after the activity saved its state, accepting
			// that the change may be lost on restore.
			ft.commitAllowingStateLoss();
			list.add(to);
		}
	}

	/**
	 * 退栈
	 */
	public void back(FragmentActivity activity) {
		if (list.size() > 0) {
			// Pops once per recorded fragment, so three recorded fragments give three popBackStack
			// calls, after which the record starts empty.
			for (int i = 0; i < list.size(); i++) {
				removeFragment(activity);
			}
			list = new ArrayList<Fragment>();
		}
	}

	/**
	 * 
	 * @param activity
	 *            activity
	 * @param to
	 *            fragment
	 * @param addToBackStack
	 *            放入回退栈
	 */
	public void addFragment(FragmentActivity activity, Fragment to,
			boolean addToBackStack) {
		addFragment(activity, to, -1, addToBackStack, null, true);
	}

	public void addFragment2(FragmentActivity activity, Fragment to) {
		// Unlike the other add overloads, this one uses no animation and no back-stack entry.
		addFragment(activity, to, R.id.container, false, null, false);
	}

	/**
	 * 
	 * @param activity
	 *            activity
	 * @param to
	 *            fragment
	 * @param addToBackStack
	 *            放入回退栈
	 * @param bundle
	 */
	public void addFragment(FragmentActivity activity, Fragment to,
			boolean addToBackStack, Bundle bundle) {
		addFragment(activity, to, -1, addToBackStack, bundle, true);
	}

	/**
	 * 
	 * @param activity
	 *            要操作的Activity
	 * @param fragment
	 *            要替换添加进来的fragment
	 * @param layoutId
	 *            容器id
	 * @param addToBackStack
	 *            是否加入回退栈
	 */
	private void replaceFragment(FragmentActivity activity, Fragment fragment,
			int layoutId, boolean addToBackStack, Bundle bundle) {
		if (activity != null) {
			FragmentManager fragmentManager = activity
					.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			if (addToBackStack) {
				ft.addToBackStack(null);
			}

			ft.replace(-1 == layoutId ? R.id.container : layoutId, fragment,
					fragment.getClass().getSimpleName());

			// Arguments are set before the commit, so the fragment has them when the transaction
			// runs.
			if (bundle != null) {
				fragment.setArguments(bundle);
			}
			ft.commitAllowingStateLoss();
			list.add(fragment);
		}
	}

	/**
	 * 
	 * @param activity
	 *            要操作的activity
	 * @param to
	 *            传入fragment
	 */
	public void replaceFragment(FragmentActivity activity, Fragment to,
			boolean addToBackStract) {
		replaceFragment(activity, to, -1, addToBackStract, null);
	}

	/**
	 * 
	 * @param activity
	 *            要操作的activity
	 * @param to
	 *            传入fragment
	 */
	public void replaceFragment(FragmentActivity activity, Fragment to,
			boolean addToBackStract, Bundle bundle) {
		replaceFragment(activity, to, -1, addToBackStract, bundle);
	}

	/**
	 * 移除Fragment
	 * 
	 * @param fragmentActivity
	 *            要操作的Activity
	 */
	public void removeFragment(FragmentActivity fragmentActivity) {
		FragmentManager fragmentManager = fragmentActivity
				.getSupportFragmentManager();
		if (fragmentManager != null) {
			// popBackStack is asynchronous and does nothing when the back stack is empty.
			fragmentManager.popBackStack();
		}
	}

	public void removeFragment(FragmentActivity fragmentActivity, int layoutId) {
		FragmentManager fragmentManager = fragmentActivity
				.getSupportFragmentManager();
		// Looks up whatever fragment currently sits in that container; an empty container leaves
		// everything unchanged.
		Fragment fg = fragmentManager.findFragmentById(layoutId);
		if (fg != null) {
			fragmentManager.beginTransaction().remove(fg)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 通知刷新数据
	 * 
	 * @param activity
	 *            要操作的Activity
	 * @param clazz
	 *            要寻找的Fragment
	 */
	public void notifyAction(FragmentActivity activity,
			Class<? extends Fragment> clazz, int action, Bundle bundle) {
		if (activity != null && clazz != null) {
			Fragment findFragment = activity.getSupportFragmentManager()
					.findFragmentByTag(clazz.getSimpleName());
			// Only a fragment that is attached and implements OnNavigationLitener receives the
			// action; otherwise the call is ignored.
			if (findFragment != null && findFragment.isAdded()) {
				if (findFragment instanceof OnNavigationLitener) {
					((OnNavigationLitener) findFragment).OnNavigation(action,
							bundle);
				}
			}
		}
	}

}
