/*
 * Shows a paged list of past draw records for the item id passed in as the "gid" argument.
 * onCreateView injects views and reads that id. onActivityCreated wires up the pull-to-refresh
 * list and the footer retry, then url(null) fetches the first page. Pull-down starts over from the
 * first page, while pull-up or footer retry pass the last loaded record's stage number to fetch
 * the next one. The shared list field holds every record loaded so far and goes to the adapter
 * after each success; its size decides whether the frame shows content, an empty view or a retry
 * action.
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
import com.zentevex.zhuan.adapter.IndianaPastAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.Ago_recordBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 夺宝-往期揭晓列表
 */
public class IndianaPastFragment extends BaseFragment {
	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;
	private IndianaPastAdapter adapter;
	/**
	 * Item id read back from the arguments in onCreateView and sent with every request.
	 */
	private String gid;
	/**
	 * Records loaded so far in server order. The last entry's stage number is the cursor for the
	 * next page. A first-page load replaces the list and later pages append to it.
	 */
	private List<Ago_recordBean.Ago_recordInfo> list;

	/**
	 * The id travels in the arguments bundle, which Android restores when it re-creates the
	 * fragment, so onCreateView can read it back under the same "gid" key.
	 */
	public static IndianaPastFragment instance(String gid) {
		IndianaPastFragment fragment = new IndianaPastFragment();
		Bundle bundle=new Bundle();
		bundle.putString("gid", gid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_top, container, false);
		ViewHelper.inject(this, view);
		gid=getArguments().getString("gid");
		action_bar.setVisibility(View.VISIBLE);
		// The spinner stays up until the first response picks the content, empty or retry state.
		mFrameView.setProgressShown(true);
		list=new ArrayList<>();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title();
		// Pulling stays off until a load returns at least one record; the callbacks switch it to
		// BOTH only when the list is non-empty.
		incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		incom_listview.setFooterShowNoMore();
		incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				url(null);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Skips when nothing is loaded, since there is no stage number to page from, and
				// while a refresh is already running, so two page requests don't overlap.
				if(list.size()>0&&!incom_listview.isRefreshing()){
					url(list.get(list.size()-1).getStage_num());
				}
			}
		});
		incom_listview.setFooterTryListener(new Runnable() {
			@Override
			public void run() {
				if(list.size()>0&&!incom_listview.isRefreshing()){
					url(list.get(list.size()-1).getStage_num());
				}
			}
		});
		adapter = new IndianaPastAdapter(getActivity());
		incom_listview.setAdapter(adapter);
		url(null);
	}

	private void title() {
		action_bar.setTitleText(R.string.indiana_info1);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setLeftViewListener(this);
	}

	/**
	 * A null last_num asks for the first page; otherwise it is the last shown record's stage
	 * number. UtilsUrl returns a map from URL to parameters. One request is posted per entry, and
	 * each overwrites the request field.
	 */
	private void url(final String last_num) {
		Map<String, TreeMap<String, String>> map = UtilsUrl.postAgo_record(gid, last_num);
		for (String key : map.keySet()) {
			request = HttpManager.postGson(key, Ago_recordBean.class, map.get(key),
					new SimpleRequestCallback<Ago_recordBean>() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logout.log("postAgo_record:" + error.toString());
							incom_listview.setFooterShowNoMore();
							incom_listview.onRefreshComplete();
							// When records are already shown, a failed page keeps them visible and
							// re-enables pulling. When none are shown, the frame gets a retry
							// action that restarts from the first page.
							if(list.size()>0){
								incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
								mFrameView.delayShowContainer(true);
							}else {
								mFrameView.setRepeatRunnable(new Runnable() {
									@Override
									public void run() {
										mFrameView.setProgressShown(true);
										url(null);
									}
								});
							}
						}

						@Override
						public void onResponse(Ago_recordBean response) {
							super.onResponse(response);
							if (response != null) {
								if (response.isSuccess()) {
									// Example: the first load with null replaces the list with
									// page one; a pull-up with the last stage number then appends
									// page two after it.
									if(last_num==null){
										list=response.getItems();
									}else {
										list.addAll(response.getItems());
									}
									adapter.notifyDataSetChanged(list);
									incom_listview.setFooterShown(true);
								} else if ("200001".equals(response.getError_code())) {
									incom_listview.setFooterShowNoMore();
								} else {
									incom_listview.setFooterShowNoMore();
									UtilsToast.toastShort(response.getMessage());
								}
							} else {
								incom_listview.setFooterShowNoMore();
								UtilsToast.toastShort(R.string.network_failure);
							}
							// Runs for every outcome, so the refresh indicator stops even after a
							// failure.
							incom_listview.onRefreshComplete();
							if(list.size()>0){
								incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
								mFrameView.delayShowContainer(true);
							}else {
								// An empty result shows the empty view, and tapping it reloads
								// from the first page.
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
	protected void lazyLoad(boolean isVisibleToUser) {}

	@Override
	public void OnNavigation(int flag, Bundle bundle) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				UtilsFragment.newInstance().removeFragment(getActivity());
				break;

		}
	}

}
