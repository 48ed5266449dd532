/*
 * Shows prize entries two per row in a pull-to-refresh list, loading them from the server the
 * first time the fragment becomes visible. lazyLoad builds the list and adapters once. url then
 * fetches a page: a null cursor replaces the rows, and the last row's aid as cursor appends the
 * next page. The adapter's istime flag is turned on when the fragment is shown or resumed while
 * visible, and off when it is hidden or paused; each switch is followed by a redraw. OnIndiana
 * patches one loaded entry in place.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.Adapter_Indiana2;
import com.zentevex.zhuan.adapter.GridAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.PrizeListsBean;
import com.zentevex.zhuan.bean.Prize_userBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.OnNavigationLitener;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 夺宝奖品列表Fragment（双列显示）
 */
public class IndianaFragment2 extends BaseFragment implements
		OnNavigationLitener {

	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	/**
	 * Rows behind the adapter, created in lazyLoad; a first-page reply replaces the whole list, so
	 * code must read it through this field instead of keeping an older reference.
	 */
	private List<PrizeListsBean.PrizeListsInfo> list;
	/**
	 * Null until the fragment is first shown; lazyLoad uses that null as its one-time setup flag.
	 */
	private Adapter_Indiana2 adapter;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;
	public static IndianaFragment2 instance() {
		return new IndianaFragment2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_indiana1, container,
				false);
		ViewHelper.inject(this, rootView);
		// Starts in the loading state; the container is revealed only once a reply leaves at least
		// one row.
		mFrameView.setProgressShown(true);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// The null check covers a pause that comes before the fragment was ever shown.
		if (adapter != null) {
			adapter.istime = false;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// istime is re-enabled only when this page is the visible one, so a resumed tab that is
		// off screen keeps it off.
		if (isVisible) {
			if (adapter != null) {
				adapter.istime = true;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (adapter == null) {
				list = new ArrayList<PrizeListsBean.PrizeListsInfo>();
				adapter = new Adapter_Indiana2(this);
				adapter.istime = true;
				// The row adapter is wrapped so each list row holds two items; the list view gets
				// the wrapper, while data updates still go through adapter.
				GridAdapter<Adapter_Indiana2> mAdapter = new GridAdapter<Adapter_Indiana2>(getActivity(), adapter);
			    mAdapter.setNumColumns(2);
				incom_listview.setAdapter(mAdapter);
				// Pulling stays disabled until the first load that yields rows turns on both
				// directions.
				incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
				incom_listview.setFooterShowNoMore();
				incom_listview
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								url(null);
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// Pull-up pages from the last row's aid; with no rows there is no
								// cursor, and a refresh already running is not started twice.
								if (list.size() <= 0)
									return;
								if (incom_listview.isRefreshing())
									return;
								url(list.get(list.size() - 1).getAid());
							}
						});
			} else {
				adapter.istime = true;
				adapter.notifyDataSetChanged();
			}
			// Covers both the first visit and a return after an empty or failed load.
			if (list.size() <= 0) {
				mFrameView.setProgressShown(true);
				url(null);
			}
		} else {
			if (adapter != null) {
				adapter.istime = false;
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * last_id is the paging cursor; null asks for the first page.
	 */
	private void url(final String last_id) {
		Map<String, TreeMap<String, String>> map = UtilsUrl
				.postPrize_lists(last_id);
		// One POST is sent for each URL key in the returned map, and the request field ends up
		// holding the last one issued.
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String urls = it.next();
			request = HttpManager.postGson(urls, PrizeListsBean.class,
					map.get(urls),
					new SimpleRequestCallback<PrizeListsBean>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							incom_listview.setFooterShowNoMore();
							incom_listview.onRefreshComplete();
							// On failure with rows already shown, they stay and pulling is
							// enabled; with no rows, the frame's retry action reloads from the
							// first page.
							if (list.size() > 0) {
								incom_listview
										.setMode(PullToRefreshBase.Mode.BOTH);
								mFrameView.delayShowContainer(true);
							} else
								mFrameView
										.setRepeatRunnable(new Runnable() {
											@Override
											public void run() {
												mFrameView
														.setProgressShown(true);
												url(null);
											}
										});
						}

						@Override
						public void onResponse(PrizeListsBean bean) {
							super.onResponse(bean);
							if (bean != null) {
								if (bean.isSuccess()) {
									// A first-page reply replaces the list, so a pull-down drops
									// pages that were appended before.
									if (last_id == null) {
										list = bean.getItems();
									} else {
										list.addAll(bean.getItems());
									}
									adapter.notifyDataSetChanged(list);
									incom_listview.setFooterShown(true);
								} else {
									incom_listview.setFooterShowNoMore();
								}
							} else {
								incom_listview.setFooterShowNoMore();
							}
							incom_listview.onRefreshComplete();
							// This is checked after both successful and failed replies; for
							// example, a first load that returns zero items shows the empty view,
							// and tapping it retries from the start.
							if (list.size() > 0) {
								incom_listview
										.setMode(PullToRefreshBase.Mode.BOTH);
								mFrameView.delayShowContainer(true);
							} else {
								mFrameView.setEmptyShown(true);
								mFrameView.setEmptyListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										url(null);
									}
								});
							}
						}
					});
		}
	}

	@Override
	public void OnNavigation(int index, Bundle indiana) {
		
	}
	public void OnIndiana(String stage_num, Prize_userBean b) {
		// When the winner's uid equals the signed-in user's id, action 16 is sent to
		// IndianaViewPagerFragment with "index" set to true.
		if (App.getUserInfo().getUserid().equals(b.getItems().getUid())) {
			Bundle args = new Bundle();
			args.putBoolean("index", true);
			UtilsFragment.newInstance().notifyAction(getActivity(),
					IndianaViewPagerFragment.class,
					16, args);
		}
		// Only the first entry with that stage number is updated; it receives the winner and
		// status 3.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStage_num().equals(stage_num)) {
				list.get(i).setUser(b.getItems());
				list.get(i).setStatus(3);
				break;
			}
		}
	}
}
