/*
 * Runs a feedback chat screen: it loads feedback messages into a pull-to-refresh list, fetches
 * earlier pages when the user pulls down, and posts new messages from the input box. initData sets
 * up the adapter, the loading/empty frame and the pull mode, then loads the first page through
 * getFeedbackList(null, -1). A pull-down calls getFeedbackList("down", id) with the paging id from
 * adapter.getItemId(true). The send button goes through postFeedbackMessage. Both paths share the
 * adapter, fv_frame and the inherited request field, and the injected views must exist
 * (onCreateView) before onActivityCreated uses them.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.FeedbackAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.FeedbackBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsInputMethod;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pull-down callbacks arrive here through OnRefreshListener2, and the views injected with click =
 * true are the ids handled in onClick.
 */
public class FeedbackFragmentNew extends BaseFragment implements OnRefreshListener2<ListView> {
	@ViewInject(id = R.id.prlv_listview, click = false)
	private PullToRefreshListView2 listView;
	@ViewInject(id = R.id.et_feedback_content)
	private EditText et_feedback_content;
	@ViewInject(id = R.id.feedback_bt, click = true)
	private TextView feedback_bt;
	@ViewInject(id = R.id.action_bar, click = true)
	private ActionBar actionBar;
	private FeedbackAdapter adapter;
	/**
	 * Built in initData and set as the list's empty view, so it shows progress or a retry action
	 * while the adapter has no rows.
	 */
	private LoadingFrameView fv_frame;

	public static FeedbackFragmentNew instance() {
		return new FeedbackFragmentNew();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback_new, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.addLeftImageView(R.drawable.back);
		actionBar.setTitleText(R.string.advisory_feedback);
		actionBar.setLeftViewListener(this);
		initData();
	}

	/**
	 * The adapter starts with no data. PULL_FROM_START allows only the pull-down gesture, and the
	 * first request passes id -1, which is non-zero, so it clears the guard in getFeedbackList.
	 */
	private void initData() {
		listView.setOnRefreshListener(this);
		adapter = new FeedbackAdapter(getActivity(), null);
		listView.setAdapter(adapter);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setFooterShown(false);
		fv_frame = new LoadingFrameView(getActivity());
		listView.setEmptyView(fv_frame);
		fv_frame.setProgressShown(true);
		getFeedbackList(null, -1);
	}

	private void getFeedbackList(final String action, final int id) {
		// An id of 0 means there is nothing more to page, so no request is made and only the
		// refresh indicator is stopped.
		if (id != 0) {
			fv_frame.setProgressShown(true);
			request = HttpManager.getGson(UtilsUrl.getFeedbackList(action, id), FeedbackBean.class, null,
			        new SimpleRequestCallback<FeedbackBean>() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
					        listView.onRefreshComplete();
					        // Failures are shown differently: a toast when rows are already
					        // visible, otherwise a retry runnable on the empty frame that repeats
					        // the same action and id.
					        if (adapter.getCount() > 0) {
						        UtilsToast.toastLong(R.string.network_failure);
					        } else {
						        fv_frame.setRepeatRunnable(new Runnable() {
							        @Override
							        public void run() {
								        fv_frame.setProgressShown(true);
								        getFeedbackList(action, id);
							        }
						        });
					        }
				        }

				        @Override
				        public void onResponse(FeedbackBean info) {
					        super.onResponse(info);
					        if (info != null && info.isSuccess()) {
						        fv_frame.setContainerShown(true);
						        // "down" pages are inserted at position 0 above the current rows.
						        // Other loads are appended, and the list scrolls to the last row:
						        // with 1 header and 5 items the selection is 1 + 5 - 1 = 5.
						        if (TextUtils.equals(action, "down")) {
							        adapter.addDatas(0, info.getItems());
						        } else {
							        adapter.addDatas(info.getItems());
							        listView.getRefreshableView().setSelection(listView.getRefreshableView().getHeaderViewsCount() + adapter.getCount() - 1);
						        }
						        // Once the adapter's paging id is 0, pulling is turned off, so no
						        // further page requests can start.
						        if (adapter.getItemId(true) == 0) {
							        listView.setMode(Mode.DISABLED);
						        }
					        } else {
						        if (adapter.getCount() > 0) {
							        UtilsToast.toastLong(R.string.network_failure);
						        } else {
							        fv_frame.setRepeatRunnable(new Runnable() {
								        @Override
								        public void run() {
									        fv_frame.setProgressShown(true);
									        getFeedbackList(action, id);
								        }
							        });
						        }
					        }
					        // Reached on both the success and the failure branch, so the pull
					        // indicator always stops.
					        listView.onRefreshComplete();
				        }
			        });
		} else {
			listView.onRefreshComplete();
		}
	}

	/**
	 * UtilsUrl supplies a map from URL to form parameters, and one POST is sent for each entry. On
	 * success the returned items are appended, the input is cleared and the list scrolls to the
	 * end. On error the input text is kept.
	 */
	private void postFeedbackMessage(String content) {
		Map<String, TreeMap<String, String>> map = UtilsUrl.postFeedbackMessage(content);
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String url = iterator.next();
			request = HttpManager.postGson(url, FeedbackBean.class, map.get(url),
			        new SimpleRequestCallback<FeedbackBean>() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
					        super.onErrorResponse(error);
				        }

				        @Override
				        public void onResponse(FeedbackBean info) {
					        super.onResponse(info);
					        if (info != null && info.isSuccess()) {
						        fv_frame.setContainerShown(true);
						        adapter.addDatas(info.getItems());
						        et_feedback_content.getText().clear();
						        listView.getRefreshableView().setSelection(listView.getRefreshableView().getHeaderViewsCount() + adapter.getCount() - 1);
					        }
					        listView.onRefreshComplete();
				        }
			        });
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				UtilsInputMethod.hideSoftInput(getActivity());
				getActivity().finish();
				break;
			case R.id.feedback_bt:
				// Empty input sends nothing.
				final String content = et_feedback_content.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					postFeedbackMessage(content);
				}
				break;
			case R.id.action_bar:
				// A tap on the bar itself only dismisses the keyboard.
				UtilsInputMethod.hideSoftInput(getActivity());
				break;
			default:
				break;
		}
	}


	/**
	 * Left empty because the data loads from onActivityCreated instead.
	 */
	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Older messages are requested only while refreshing, with a non-empty list and a non-zero
		// paging id. Otherwise the refresh just ends.
		if (listView.isRefreshing()) {
			if (adapter.getCount() > 0 && adapter.getItemId(true) != 0) {
				getFeedbackList("down", adapter.getItemId(true));
			} else {
				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * Never triggered, because the mode set in initData allows only pull-down.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void OnNavigation(int tag, Bundle arg) {
	}

}
