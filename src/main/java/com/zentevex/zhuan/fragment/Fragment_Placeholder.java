/*
 * Builds the main screen: a drawer (DragLayout) that slides over a four-page pager of child
 * fragments, plus four tab views and a user menu list inside the drawer. Tab clicks and
 * OnNavigation codes move the pager, and every page change goes through initTabSpec, which keeps
 * the tab highlight and drawer dragging in step. Menu rows open messages, feedback, the update
 * check, cache clearing and address management. Cache clearing shows a dialog, runs delete_file
 * through MyAsyncTask and reports the byte total gathered in the shared size field.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.DbException;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.MyPagerAdapter;
import com.zentevex.zhuan.adapter.UserInfoAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.dialog.RequestCallbackDialog;
import com.zentevex.zhuan.download.DownloadService;
import com.zentevex.zhuan.litener.CustomOnItemClickListener;
import com.zentevex.zhuan.litener.OnNavigationLitener;
import com.zentevex.zhuan.task.MyAsyncTask;
import com.zentevex.zhuan.task.MyTask;
import com.zentevex.zhuan.task.Task;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.utils.UmengUpdateUtils;
import com.zentevex.zhuan.utils.UtilsBtye;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsInputMethod;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.widget.DragLayout;
import com.zentevex.zhuan.widget.MainContentLayout;
import com.zentevex.zhuan.widget.MyViewPager;
import com.zentevex.zhuan.widget.TabSpec;

import java.io.File;
import java.util.ArrayList;

public class Fragment_Placeholder extends BaseFragment {

	public static Fragment_Placeholder instance() {
		return new Fragment_Placeholder();
	}

	@ViewInject(id = R.id.dl)
	public DragLayout mDragLayout;

	@ViewInject(id = R.id.main_view_bg)
	private View main_view_bg;

	@ViewInject(id = R.id.mainContent)
	private MainContentLayout mMainContent;

	@ViewInject(click = true, id = R.id.ts_01)
	private TabSpec ts_01;
	@ViewInject(click = true, id = R.id.ts_02)
	private TabSpec ts_02;
	@ViewInject(click = true, id = R.id.ts_03)
	private TabSpec ts_03;
	@ViewInject(click = true, id = R.id.ts_04)
	private TabSpec ts_04;

	@ViewInject(id = R.id.view_pager)
	private MyViewPager viewPager;

	@ViewInject(id = R.id.user_list_view)
	private ListView user_grid_view;

	/**
	 * Holds the four pages in pager order; OnNavigation casts each of indexes 0 to 3 to
	 * OnNavigationLitener, so every page added here must implement that interface or code 12
	 * throws.
	 */
	private ArrayList<Fragment> listViews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container,
				false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first so the pager and listeners exist; initTabSpec(0) then matches
		// the pager's starting page by selecting the first tab and enabling the drawer drag.
		initView();
		initTabSpec(0);
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {

	}

	/**
	 * Only page 0 lets the drawer be dragged; elsewhere dragging is off, though OnNavigation code
	 * 10 can still open it. Exactly one tab is selected for 0 to 3, and any other value clears all
	 * four.
	 */
	private void initTabSpec(int postion) {
		switch (postion) {
		case 0:
			mDragLayout.setDrag(true);
			break;
		default:
			mDragLayout.setDrag(false);
			break;
		}
		// 隐藏输入法
		UtilsInputMethod.hideSoftInput(getActivity());
		ts_01.setSelected(postion == 0);
		ts_02.setSelected(postion == 1);
		ts_03.setSelected(postion == 2);
		ts_04.setSelected(postion == 3);
	}

	private void initView() {
		// The background starts transparent; onDraging below sets its alpha to the drag percent,
		// so it fades in as the drawer opens.
		com.nineoldandroids.view.ViewHelper.setAlpha(main_view_bg, 0.0f);
		mMainContent.setDragLayout(mDragLayout);

		listViews = new ArrayList<Fragment>();
		listViews.add(Fragment_Home.instance());
		listViews.add(Fragment_MakeMoney.instance());
		listViews.add(Fragment_Apprentice.instance());
		listViews.add(Fragment_Task.instance());

		viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
				listViews));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int postion) {
				initTabSpec(postion);
			}

			@Override
			public void onPageScrolled(int postion, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// With only four pages, a limit of 4 keeps every page alive, so switching tabs never
		// recreates a page and code 12 reaches live fragments.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setNoScroll(true);

		mDragLayout.setOnLayoutDragingListener(new DragLayout.OnLayoutDragingListener() {

			@Override
			public void onOpen() {
			}

			@Override
			public void onDraging(float percent) {
				com.nineoldandroids.view.ViewHelper.setAlpha(main_view_bg, percent);
			}

			@Override
			public void onClose() {
			}
		});
		UserInfoAdapter adapter = new UserInfoAdapter(getActivity());
		user_grid_view.setAdapter(adapter);
		user_grid_view.setOnItemClickListener(new CustomOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only rows 1 to 5 do anything. Rows 1, 2 and 5 need sign-in. Row 1 zeroes
						// the message count and notifies Fragment_Home before opening the message
						// page.
						switch (position) {
						case 1:
							if (App.isSign(getActivity(), true)) {// 消息
								App.getUserInfo().setMsg_num(0);
								UtilsFragment.newInstance().notifyAction(
										getActivity(), Fragment_Home.class, 0,
										null);
								UtilsFragment
										.newInstance()
										.addFragment(getActivity(),
												SystemFragment.instance(1),
												true);
							}
							break ;
						case 2:// 意见反馈
							if (App.isSign(getActivity(), true)) {
								MoreActivity.toActivity(getActivity(),
										FeedbackFragmentNew.instance());
							}
							break ;
						case 3:// 版本更新
							UmengUpdateUtils.isUmengUpdate(getActivity(), true);
							break ;
						case 4:
							// The fast-click guard stops repeated taps from starting overlapping
							// deletions that would reset and share the size field.
							if (!UtilsToast.isFastClick()) {
								// 删除缓存
								setDeleteFile();
							}
							break ;
						case 5:// 地址管理
							if (App.isSign(getActivity(), true)) {
								UtilsFragment.newInstance().addFragment(
										getActivity(), AddressFragment.instance(), true);
							}
							break ;
						default:
							break;
						}
					}
				}));
	}

	/**
	 * Created on first use and reused afterwards; its callback only closes it.
	 */
	private RequestCallbackDialog loadingDialog;

	/**
	 * 删除缓存
	 */
	private void setDeleteFile() {
		// The dialog appears only while the fragment is attached, but deletion starts either way.
		if (isAdded()) {
			if (loadingDialog == null) {
				loadingDialog = new RequestCallbackDialog(getActivity(),
						new Task<String>() {
							@Override
							public void run(String obj) {
								dismiss();
							}
						});
			}
			loadingDialog.show();
		}

		MyAsyncTask.executor(new MyTask.OperateResultListener<Long>() {
			@Override
			public Long operate() {
				return delete_file();
			}

			@Override
			public void result(Long obj) {
				// 如果还显示删除缓存进度
				if (loadingDialog != null && loadingDialog.isShow()) {
					UtilsToast.toastShort("共清除"
							+ UtilsBtye.bytetoKb(obj.longValue()) + "缓存");
					dismiss();
				}
			}
		});
	}

	/**
	 * 清除缓存
	 */
	public Long delete_file() {

		// Downloads are stopped and removed before files are deleted; each failure is printed and
		// skipped, so deletion still goes ahead.
		try {
			DownloadService.getDownloadManager().stopAllDownload();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			DownloadService.getDownloadManager().removeDownloadall(false);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// When the app folder is missing, the result is 0 and the system cache folder is left
		// untouched as well.
		if (!FileManager.appFile.exists()) {// 如果不存在，则取消
			return 0L;
		} else {
			try {
				// size is a field that the recursive overload adds to, so it is reset here;
				// otherwise a second run would report both runs' bytes together.
				size = 0L;
				File cacheDir = getActivity().getCacheDir();

				if (cacheDir.exists()) {
					delete_file(cacheDir.listFiles());
				}

				File[] listFiles = FileManager.appFile.listFiles();
				delete_file(listFiles);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Counts the length of every regular file passed to delete(), whether or not the delete
		// succeeded.
		return size;
	}

	private long size = 0;

	/**
	 * Walks the tree depth-first, deleting and counting only files, so directories stay in place.
	 * A null array (e.g. from an unreadable folder) throws inside the try and is printed, and any
	 * exception ends the walk of that array.
	 */
	public void delete_file(File[] file) {
		try {
			for (int i = 0; i < file.length; i++) {
				if (file[i].isDirectory()) {
					delete_file(file[i].listFiles());
				} else {
					size += file[i].length();
					file[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checking the dialog first lets this be called from the dialog callback and from the task
	 * result without dismissing a dialog that was never created or already closed.
	 */
	public void dismiss() {
		if (loadingDialog != null && loadingDialog.isShow()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the pager is moved here; the tab highlight follows through onPageSelected.
		switch (v.getId()) {
		case R.id.ts_01:
			viewPager.setCurrentItem(0);
			break;
		case R.id.ts_02:
			viewPager.setCurrentItem(1);
			break;
		case R.id.ts_03:
			viewPager.setCurrentItem(2);
			break;
		case R.id.ts_04:
			viewPager.setCurrentItem(3);
			break;

		default:
			break;
		}
	}

	@Override
	public void OnNavigation(int childFragment, Bundle bundle) {
		// Code 10 opens the drawer, 12 is passed on to all four pages, 15 closes the drawer and
		// shows page 2, and 0 to 3 close it and show that page. initTabSpec is called directly
		// because selecting the page already shown may not trigger onPageSelected.
		if (childFragment == 10) {// 我的
			mDragLayout.open();
		} else if (childFragment == 12) {// 刷新
			((OnNavigationLitener) listViews.get(0)).OnNavigation(
					childFragment, bundle);
			((OnNavigationLitener) listViews.get(1)).OnNavigation(
					childFragment, bundle);
			((OnNavigationLitener) listViews.get(2)).OnNavigation(
					childFragment, bundle);
			((OnNavigationLitener) listViews.get(3)).OnNavigation(
					childFragment, bundle);
		} else if (childFragment == 15) {// 任务列表
			mDragLayout.close();
			initTabSpec(2);
			viewPager.setCurrentItem(2);
		} else if (childFragment < 4 && childFragment >= 0) {
			mDragLayout.close();
			initTabSpec(childFragment);
			viewPager.setCurrentItem(childFragment);
		}
	}

}
