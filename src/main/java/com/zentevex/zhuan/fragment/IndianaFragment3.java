/*
 * Lists show-off posts in a single-column pull-to-refresh list, loaded when the fragment first
 * becomes visible. lazyLoad sets up the list and adapter once. url then requests one page,
 * replacing the rows for a null cursor or appending them when given the sid of the last row.
 * Replies and errors both stop the refresh indicator, then show the content, the empty view or a
 * retry action. OnNavigation lets another screen start a refresh by passing index 17.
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
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.Adapter_Indiana3;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.Indiana3ListBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 夺宝晒单列表Fragment
 */
public class IndianaFragment3 extends BaseFragment {
	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	/**
	 * Also serves as lazyLoad's flag that setup has already happened.
	 */
	private Adapter_Indiana3 adapter;
	
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;
	private List<Indiana3ListBean.Indiana3ListInfo> list;

	public static IndianaFragment3 instance() {
		return new IndianaFragment3();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_indiana1, container,
				false);
		ViewHelper.inject(this, rootView);
		// Progress shows until a reply with rows arrives.
		mFrameView.setProgressShown(true);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Nothing happens here when the fragment becomes hidden.
	 */
	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (adapter == null) {
				// Pulling is disabled until a load that returns rows switches it to both
				// directions.
				incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
				incom_listview.setFooterShowNoMore();
				list = new ArrayList<Indiana3ListBean.Indiana3ListInfo>();
				adapter = new Adapter_Indiana3(getActivity());
				incom_listview.setAdapter(adapter);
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
								// Pull-up needs a last row for its sid cursor and is skipped while
								// another refresh runs.
								if (list.size() <= 0)
									return;
								if (incom_listview.isRefreshing())
									return;
								url(list.get(list.size() - 1).getSid());
							}
						});
			}
			// A reload happens only when nothing is shown, so returning to a populated tab keeps
			// its rows.
			if (list.size() <= 0) {
				mFrameView.setProgressShown(true);
				url(null);
			}
		}
	}
	/**
	 * A null last_sid requests the first page; otherwise the request asks for the page after that
	 * sid.
	 */
	private void url(final String last_sid) {
		Map<String, TreeMap<String, String>> map = UtilsUrl
				.postShow_lists(last_sid);
		Iterator<String> it = map.keySet().iterator();
		// Each key of the map is a URL posted with its own parameter map; request keeps the last
		// call.
		while (it.hasNext()) {
			String urls = it.next();
			request = HttpManager.postGson(urls, Indiana3ListBean.class,
					map.get(urls),
					new SimpleRequestCallback<Indiana3ListBean>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Logout.log("postShow_lists:" + error.toString());
							incom_listview.setFooterShowNoMore();
							incom_listview.onRefreshComplete();
							// An error keeps existing rows visible; with no rows, the frame offers
							// a retry that restarts from the first page.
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
						public void onResponse(Indiana3ListBean bean) {
							super.onResponse(bean);
							if (bean != null){
								if(bean.isSuccess()){
									// A first-page reply replaces the list outright; a later page
									// is appended after the current rows.
									if (last_sid == null) {
										list = bean.getItems();
									} else {
										list.addAll(bean.getItems());
									}
									adapter.notifyDataSetChanged(list);
									incom_listview.setFooterShown(true);
								}else{
									incom_listview.setFooterShowNoMore();
								}
							} else {
								incom_listview.setFooterShowNoMore();
							}
							incom_listview.onRefreshComplete();
							// For example, a first-page reply with zero items leaves the list
							// empty, so the empty view appears and tapping it calls url(null)
							// again.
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
		// Index 17 puts the list into its refreshing state, but only when no refresh is already
		// running and the fragment is attached.
		if (index == 17) {
			if (!incom_listview.isRefreshing()&&isAdded()) {
				incom_listview.setRefreshing(true);
			}
		}
	}
}
