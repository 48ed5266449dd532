/*
 * Shows one tab of a paged, pull-to-refresh list of apps fetched from the server, chosen by the
 * index argument, with a download button on each row. The first time the tab becomes visible,
 * lazyLoad calls seturl, which builds the adapter and requests page 1. url sends each page
 * request; its callback filters the items through setlist, adds them to the adapter, stores the
 * page the server returned, and switches the frame view between content, empty and retry states.
 * The fields page, index and adapter are shared by all these steps, and downloadLitener redraws a
 * row's download controls as progress events arrive.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.AppBean;
import com.zentevex.zhuan.bean.AppListBean;
import com.zentevex.zhuan.download.BaseFragmentDownload;
import com.zentevex.zhuan.download.CommonDownloadAdapter;
import com.zentevex.zhuan.download.DownloadInfo;
import com.zentevex.zhuan.download.DownloadManager;
import com.zentevex.zhuan.download.DownloadService;
import com.zentevex.zhuan.download.ViewHolderDownload;
import com.zentevex.zhuan.download.ViewHolderDownloadItem;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.ImageLoaderHelper;
import com.zentevex.zhuan.utils.UtilsBtye;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends BaseFragmentDownload {
	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	private CommonDownloadAdapter adapter;
	/**
	 * Last page number the server confirmed; a pull-up or footer retry asks for page + 1.
	 */
	private int page = 1;
	private int index;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;

	/**
	 * The tab index goes into the arguments bundle, which Android keeps when it recreates the
	 * fragment, so onCreate and onCreateView can read it back.
	 */
	public static AppFragment instance(int index) {
		AppFragment instance = new AppFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list, container, false);
		ViewHelper.inject(this, view);
		index = getArguments().getInt("index");
		mFrameView.setProgressShown(true);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		index = getArguments().getInt("index");
		// Tag is set before super.onCreate so it already holds the per-tab name, such as
		// AppFragment1 or AppFragment2, while the base class's onCreate runs.
		Tag = getClass().getSimpleName() + index;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pulling stays disabled until a response leaves rows in the adapter, which switches the
		// mode to BOTH.
		incom_listview.setMode(Mode.DISABLED);
		incom_listview.setFooterShowNoMore();
		incom_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				url(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is not requested while a refresh is still running, so two page
				// requests do not overlap.
				if (!incom_listview.isRefreshing()) {
					url(page + 1);
				}
			}
		});
		// The footer retry asks again for the page after the last confirmed one.
		incom_listview.setFooterTryListener(new Runnable() {
			@Override
			public void run() {
				incom_listview.setLoadText(R.string.loading);
				url(page + 1);
			}
		});
	}

	private void url(int p) {
		// Page numbers below 2 are clamped to 1, so url(0) or url(-3) both request page 1. The
		// request is stored in the inherited request field.
		String url = UtilsUrl.getApplists(p > 1 ? p : 1, index);
		request = HttpManager.getGson(url, AppBean.class, null, new SimpleRequestCallback<AppBean>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				incom_listview.setFooterShowNoMore();
				incom_listview.onRefreshComplete();
				// If rows already loaded, a failed request keeps them and turns pulling back on.
				// With nothing loaded, the frame view gets a retry action that starts again from
				// page 1.
				if (adapter != null && adapter.getCount() > 0) {
					incom_listview.setMode(Mode.BOTH);
					mFrameView.delayShowContainer(true);
				} else {
					mFrameView.setRepeatRunnable(new Runnable() {
						@Override
						public void run() {
							mFrameView.setProgressShown(true);
							page = 1;
							url(page);
						}
					});
				}
			}

			@Override
			public void onResponse(AppBean response) {
				super.onResponse(response);
				if (response != null) {
					if (response.isSuccess()) {
						// The page number in the response, not the one asked for, decides between
						// addData for page 1 and addFootData for later pages.
						if (response.getPage() == 1) {
							adapter.addData(setlist(response.getItems()));
						} else {
							adapter.addFootData(setlist(response.getItems()));
						}
						// If page 3 is requested and the server returns page 2, the next pull-up
						// asks for page 3 again.
						page = response.getPage();
						incom_listview.setFooterShown(true);
					} else {
						// Error code 200001 shows the no-apps text in the footer without a toast;
						// any other failure shows the server's message.
						if ("200001".equals(response.getError_code())) {
							incom_listview.setFooterShowNoMore();
							incom_listview.setLoadText(R.string.no_app);
						} else {
							incom_listview.setFooterShowNoMore();
							UtilsToast.toastShort(response.getMessage());
						}

					}
				} else {
					incom_listview.setFooterShowNoMore();
					UtilsToast.toastShort(R.string.network_failure);
				}
				incom_listview.onRefreshComplete();
				// This check runs after every response, successful or not. The empty message for
				// tab 2 depends on the sign-in state from App.isSign; the other tab always shows
				// the same text. Tapping the empty view reloads from page 1.
				if (adapter != null && adapter.getCount() > 0) {
					incom_listview.setMode(Mode.BOTH);
					mFrameView.delayShowContainer(true);
				} else {
					if (index == 2) {
						mFrameView.setEmptyInfo(App.isSign(getActivity(), true) ? "完成体验任务后开放..." : "登录后显示追加任务...");
					} else {
						mFrameView.setEmptyInfo("暂无体验任务...");
					}
					mFrameView.setEmptyShown(true);
					mFrameView.setEmptyListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							page = 1;
							url(page);
						}
					});
				}
			}
		});
	}

	// 判断是否安装过
	private List<AppListBean> setlist(List<AppListBean> list_app) {
		// Each item is marked with whether its package is installed. Tab 2 keeps every item, while
		// other tabs drop installed apps: five items with two installed give three rows on tab 1
		// and five on tab 2. A null list gives an empty one.
		List<AppListBean> lists = new ArrayList<AppListBean>();
		if (list_app != null) {
			for (int i = 0; i < list_app.size(); i++) {
				boolean b = DownloadManager.isanzhuang(getActivity(), list_app.get(i).getPackagename());
				list_app.get(i).setIsanzhuang(b);
				if (index == 2) {
					lists.add(list_app.get(i));
				} else {
					if (!b) {
						lists.add(list_app.get(i));
					}
				}
			}
		}
		return lists;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
		// The adapter stays null until seturl runs, so only the first visible moment triggers a
		// load.
		if (isVisibleToUser && adapter == null) {
			seturl();
		}
	}

	/**
	 * Every call replaces the adapter with a new one, resets page to 1 and requests page 1.
	 */
	public void seturl() {
		mFrameView.setProgressShown(true);
		page = 1;
		adapter = new CommonDownloadAdapter(getActivity(), R.layout.app_list_item) {

			@Override
			public void convert(final ViewHolderDownload holder, final AppListBean item) {
				ImageView app_iv = holder.getView(R.id.app_iv);
				TextView app_name = holder.getView(R.id.app_name);
				TextView app_provide = holder.getView(R.id.app_provide);
				TextView app_item_tv = holder.getView(R.id.app_item_tv);
				TextView app_money = holder.getView(R.id.app_money);
				TextView app_item_rule = holder.getView(R.id.app_item_rule);
				TextView app_item_size = holder.getView(R.id.app_item_size);
				View app_ll1 = holder.getView(R.id.app_item_ll1);
				final View app_ll2 = holder.getView(R.id.app_item_ll2);
				TextView app_brief = holder.getView(R.id.app_brief);
				final View app_xiazai_ll = holder.getView(R.id.app_xiazai_ll);
				final ProgressBar app_xiazai_pb = holder.getView(R.id.app_xiazai_pb);
				final TextView app_xziv = holder.getView(R.id.app_xziv);

				// Download info is looked up by the item's id on every tap, so the click handler
				// and the redraw see the current state, not the state at bind time.
				app_xiazai_ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 添加或继续/暂停 下载
						ViewHolderDownloadItem.newInstance().setItemOnClick(getActivity(), index, DownloadService.getDownloadManager().getDownloadInfo(item.getId()), item, app_xiazai_ll);
						ViewHolderDownloadItem.newInstance().setItemView(index, DownloadService.getDownloadManager().getDownloadInfo(item.getId()), item, app_xiazai_ll, app_xiazai_pb, app_xziv);
					}
				});
				app_ll1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This works like an accordion. Every item is deselected, then the tapped
						// one is selected only if its detail panel was hidden. Tapping an open row
						// closes it, and tapping another row opens that row alone.
						List<AppListBean> datas = adapter.getmDatas();
						for (int i = 0; i < datas.size(); i++) {
							datas.get(i).setSelect(false);
						}
						if (app_ll2.getVisibility() != View.VISIBLE) {
							datas.get(holder.getPosition()).setSelect(true);
						}
						notifyDataSetChanged();
					}
				});
				// 设置体验规则
				app_item_size.setText(UtilsBtye.bytetoKb(item.getAppsize()));
				if (index == 2) {
					app_item_rule.setText(App.getStr(R.string.app_item_rule2, item.getName()));
				} else {
					app_item_rule.setText(App.getStr(R.string.app_item_rule, item.getName()));
				}

				// Visibility comes from the item's select flag on each bind because row views are
				// recycled.
				app_ll2.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
				ImageLoaderHelper.get().disPlayImage(app_iv, item.getThumb());
				app_name.setText(item.getName());
				if (index == 2) {
					app_provide.setText(App.getStr(R.string.provide2, item.getTask_surplus()));
				} else {
					app_provide.setText(App.getStr(R.string.provide, item.getSham_draw_num()));
				}
				app_brief.setText(item.getTagline());
				app_item_tv.setText(item.getDepict());
				app_money.setText("+" + item.getPrice());
				// 初始化item
				ViewHolderDownloadItem.newInstance().setItemView(index, DownloadService.getDownloadManager().getDownloadInfo(item.getId()), item, app_xiazai_ll, app_xiazai_pb, app_xziv);
			}
		};
		incom_listview.setAdapter(adapter);
		url(page);
	}

	@Override
	public void OnNavigation(int index, Bundle data) {
		// The reload waits 1000 ms and runs only if the fragment is still added, isactivity is set
		// and the views exist.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isAdded() && isactivity) {
					if (mFrameView != null) {
						seturl();
					}
				}
			}
		}, 1000);

	}

	@Override
	protected void downloadLitener(DownloadInfo info) {
		// Nothing happens when the adapter has no holder for the app id in the event.
		if (isactivity && isAdded() && adapter != null) {
			ViewHolderDownload download = adapter.getViewHolderDownload(info.getAppid());
			if (download != null) {
				// 初始化item
				ViewHolderDownloadItem.newInstance().setItemView(index, info, download.getAppListBean(), download.getView(R.id.app_xiazai_ll),
						(ProgressBar) download.getView(R.id.app_xiazai_pb), (TextView) download.getView(R.id.app_xziv));
			}
		}
	}
}
