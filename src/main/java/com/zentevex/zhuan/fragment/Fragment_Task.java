/*
 * Shows a pull-to-refresh list of reward sources fetched from a server and loads it the first time
 * the page becomes visible. lazyLoad waits one second, then seturl builds the adapter and
 * listeners once and calls url. url fetches a TaskBean, puts a fixed local entry first and appends
 * the items to the adapter. LoadingFrameView switches between progress, content, empty and retry
 * states depending on the result. Tapping a row, after a sign-in check, dispatches on the item
 * type to an in-app fragment or a third-party offer-wall SDK.
 */
package com.zentevex.zhuan.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dow.android.DOW;
import cn.gm.tasklist.OpenIntegralWall;

import com.android.volley.VolleyError;
import com.bb.dd.BeiduoPlatform;
import com.dc.wall.DianCai;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.yql.dr.sdk.DRSdk;
import com.zy.phone.SDKInit;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.CommonAdapter;
import com.zentevex.zhuan.adapter.ViewHolder;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.TaskBean;
import com.zentevex.zhuan.bean.TaskInfo;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsAdvertisement;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.LoadingFrameView;
import com.zzwzhuanz.DevInit;

import net.youmi.android.offers.OffersBrowserConfig;
import net.youmi.android.offers.OffersManager;

public class Fragment_Task extends BaseFragment {

	@ViewInject(id = R.id.fv_frame)
	protected LoadingFrameView mFrameView;

	@ViewInject(id = R.id.actionbar)
	private ActionBar actionbar;
	@ViewInject(id = R.id.prlv_listview)
	protected PullToRefreshListView2 mListView;
	private CommonAdapter<TaskInfo> adapter;

	public static Fragment_Task instance() {
		return new Fragment_Task();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_task, container,
				false);
		ViewHelper.inject(this, rootView);
		// Progress shows from creation until a url callback switches to content, empty or retry.
		mFrameView.setProgressShown(true);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionbar.setTitleText("更多福利");
	}



	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
		// This runs on each visibility change, but seturl acts only while adapter is null, so only
		// the first visible call loads data.
		if(isVisibleToUser){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					seturl();
					
				}
			}, 1000);
		}
	}

	public void seturl() {
		// adapter doubles as the has-been-set-up flag: listeners are attached and the first
		// request is sent exactly once.
		if (adapter == null) {

			mListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							url();
						}
					});

			// Pull-to-refresh stays off until a response leaves the adapter non-empty, which
			// switches it to PULL_FROM_START.
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mFrameView.setProgressShown(true);
			mListView.setFooterShown(false);
			adapter = new CommonAdapter<TaskInfo>(getActivity(),
					R.layout.fragment_task_item) {

				@SuppressLint("NewApi")
				@Override
				public void convert(ViewHolder holder, TaskInfo item) {
					final TextView task_item_id = holder
							.getView(R.id.task_item_id);
					final TextView task_item_name = holder
							.getView(R.id.task_item_name);
					final TextView task_item_tj = holder
							.getView(R.id.task_item_tj);
					final TextView task_item_info = holder
							.getView(R.id.task_item_info);
					final LinearLayout task_item_ivll = holder
							.getView(R.id.task_item_ivll);
					// Color.parseColor throws IllegalArgumentException on a string it cannot
					// parse, so every item needs a valid color. The corner radius is 2dp.
					task_item_id.setBackground(setGradientDrawable(
							item.getColor(),
							UtilsDisplayMetrics.dip2px(2)));
					task_item_id.setText(item.getName());
					task_item_name.setText(item.getTitle());

					// The "限时" label shows only for types other than 0 and 1.
					if (item.getType() != 1 && item.getType() != 0) {
						task_item_tj.setVisibility(View.VISIBLE);
					} else {
						task_item_tj.setVisibility(View.GONE);
					}
					task_item_tj.setText("限时");
					task_item_info.setText(item.getContent());

					// Rows are recycled, so old icons are cleared first; without this, icons from
					// earlier items would pile up. A level of 5 adds five icons, each with a 5dp
					// left margin.
					task_item_ivll.removeAllViews();

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = UtilsDisplayMetrics.dip2px(5);

					for (int i = 0; i < item.getLevel(); i++) {
						ImageView imageView = new ImageView(getActivity());
						imageView.setImageResource(R.drawable.green_xx);
						task_item_ivll.addView(imageView, params);
					}
				}
			};
			mListView.setAdapter(adapter);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (App.isSign(getActivity(), true)) {
								// The click position is one ahead of the adapter index, so
								// position 1 maps to item 0.
								TaskInfo item = adapter
										.getItem(position - 1);
								// Types 0, 1 and 3 open in-app fragments, 2 and 4 to 11 open SDK
								// walls, and any other type does nothing.
								if (item.getType() == 0) {
									UtilsFragment.newInstance().addFragment(
											getActivity(),
											IndianaViewPagerFragment
													.instance(0), true);
								} else if (item.getType() == 1) {
									UtilsFragment.newInstance().addFragment(
											getActivity(),
											AppViewPage_Fragment.instance(),
											true);
								} else if (item.getType() == 2) {
									// OffersManager needs server callback mode, the user id and
									// onAppLaunch before the browser title, color and points
									// settings; showOffersWall comes last.
									OffersManager.getInstance(getActivity())
											.setUsingServerCallBack(true);// 设置为true，使用积分服务器进行托管
									OffersManager
											.getInstance(getActivity())
											.setCustomUserId(
													App.getUserInfo()
															.getUserid());// 开发者将用户在自己应用中UserId设置过来
									OffersManager.getInstance(getActivity())
											.onAppLaunch();
									OffersBrowserConfig
											.setBrowserTitleText("更多福利");// 标题栏标题
									OffersBrowserConfig
											.setBrowserTitleBackgroundColor(
													App.getResourcesColor(R.color.ctitle));// 标题栏背景色
									OffersBrowserConfig
											.setPointsLayoutVisibility(false);// 不显示本地积分
									OffersManager.getInstance(getActivity())
											.showOffersWall(); // 展示免费应用墙
								} else if (item.getType() == 3) {
									UtilsFragment.newInstance().addFragment(
											getActivity(),
											Fragment_BaiduWall.instance(), true);
								} else if (item.getType() == 4) {
									SDKInit.initAdList(getActivity());
								} else if (item.getType() == 5) {
									DRSdk.showOfferWall(getActivity(), 1);
								} else if (item.getType() == 6) {
									DianCai.setUserId(App.getUserInfo()
											.getUserid());
									DianCai.showOfferWall();
								} else if (item.getType() == 7) {
									OpenIntegralWall mOpenWall = OpenIntegralWall
											.getInstance();
									// Type 7 does nothing when OpenIntegralWall has no instance.
									if (mOpenWall != null) {
										mOpenWall.show(App.getUserInfo()
												.getUserid());
									}
								} else if (item.getType() == 8) {
									DevInit.setCurrentUserID(getActivity(),
											App.getUserInfo().getUserid());
									DevInit.showOffers(getActivity());
								} else if (item.getType() == 9) {
									BeiduoPlatform.setUserId(App.getUserInfo()
											.getUserid());
									BeiduoPlatform
											.showOfferWall(getActivity());
								} else if (item.getType() == 10) {
									// Type 10 does nothing until UtilsAdvertisement.instance has
									// been set.
									if (UtilsAdvertisement.instance != null) {
										UtilsAdvertisement.instance
												.ShowAdsOffers();
									}

								} else if (item.getType() == 11) {//蘑豆广告墙
									// 注册当前用户
									DOW.getInstance(getActivity()).setUserId(App.getUserInfo().getUserid());
									// 显示信息墙
									DOW.getInstance(getActivity()).show(getActivity());
								}

							}
						}
					});
			url();
		}
	}

	/**
	 * 画圆角的背景
	 */
	public GradientDrawable setGradientDrawable(String color, int radius) {
		int co = Color.parseColor(color);
		GradientDrawable gd = new GradientDrawable();
		// 设置颜色
		gd.setColor(co);
		// 设置圆角
		gd.setCornerRadius(radius);
		return gd;
	}

	private void url() {
		String sists = UtilsUrl.getSists(-1);
		HttpManager.getGson(sists, TaskBean.class, null,
				new SimpleRequestCallback<TaskBean>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// If rows are already shown, a failed refresh keeps them. Otherwise a
						// retry action is set that shows progress again and repeats the request.
						mListView.onRefreshComplete();
						if (adapter != null && adapter.getCount() > 0) {
							mFrameView.delayShowContainer(true);
						} else {
							mFrameView.setRepeatRunnable(new Runnable() {
								@Override
								public void run() {
									mFrameView.setProgressShown(true);
									url();
								}
							});
						}
					}

					@Override
					public void onResponse(TaskBean response) {
						super.onResponse(response);
						if (response != null && response.isSuccess()) {
							if (response.getItems() != null) {
								// The local entry is added only when the server returns a non-null
								// item list. It goes first with type 0, so tapping it opens
								// IndianaViewPagerFragment(0); level 5 gives five icons.
								TaskInfo taskinfo = new TaskInfo();
								taskinfo.setId("0");
								taskinfo.setColor("#ff5524");
								taskinfo.setContent("一元变万元");
								taskinfo.setLevel(5);
								taskinfo.setName("奖");
								taskinfo.setTitle("夺宝");
								taskinfo.setType(0);
								response.getItems().add(0, taskinfo);
								adapter.addData(response.getItems());
							}
						}
						mListView.onRefreshComplete();
						// The adapter is checked for items, not the response, so a failed refresh
						// after earlier data still shows content. With no items, the empty view
						// appears and tapping it sends the request again.
						if (adapter != null && adapter.getCount() > 0) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mFrameView.delayShowContainer(true);
						} else {
							mFrameView.setEmptyShown(true);
							mFrameView
									.setEmptyListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											url();
										}
									});
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void OnNavigation(int index, Bundle bundle) {

	}

}
