/*
 * Shows one goods period, picked by gid and qishu, as a pull-to-refresh list whose header holds
 * the period's state, and pages its participation records below. seturl(boolean) loads the detail
 * into the bean field, and setview and setStateLottery draw the header from it. Pull-up calls
 * seturljl, passing the last loaded record id as the cursor. A purchase goes from IndianaDialog
 * through setSubmit(String), which updates bean in place and then calls setSubmit() to redraw.
 * When the countdown ends, seturl() fetches the winner, stores it in bean and switches the header
 * to the finished layout.
 */
package com.zentevex.zhuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.ExchangeActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.IndianaInfo_Adapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.IndianaInfoBean;
import com.zentevex.zhuan.bean.IndianaInfoRecord;
import com.zentevex.zhuan.bean.IndianaSubmitBean;
import com.zentevex.zhuan.bean.Prize_userBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.dialog.IndianaDialog;
import com.zentevex.zhuan.dialog.IndianaInfoDialog;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.CountDownTimerLitener;
import com.zentevex.zhuan.litener.OnDialogClickListener;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsBtye;
import com.zentevex.zhuan.utils.UtilsDate;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.AdsShowView;
import com.zentevex.zhuan.widget.CountdownView;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Most click handlers, setview and setStateLottery read bean without a null check, so they rely on
 * a detail having loaded first.
 */
public class IndianaInfoFragment extends BaseFragment {

	/**
	 * Fields annotated with ViewInject are assigned by ViewHelper.inject in onCreateView. The
	 * header views below are looked up by hand in init, because they live in a separately inflated
	 * layout.
	 */
	@ViewInject(id = R.id.actionbar)
	private ActionBar actionbar;
	@ViewInject(click = true, id = R.id.indiana_info_bt)
	private TextView indiana_info_bt;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;
	@ViewInject(id = R.id.indiana_info_tv)
	private TextView indiana_info_tv;
	@ViewInject(id = R.id.incom_listview)
	private PullToRefreshListView2 incom_listview;

	/**
	 * Both come from the arguments. Each successful detail overwrites qishu with its stage number,
	 * so later record, submit, winner and detail-page requests use the period actually shown, even
	 * when the fragment was opened with a null qishu.
	 */
	private String gid, qishu;
	private TextView indianatop_canyu_tv, indianatop_wangqi_tv,
			indiana_info_name, indiana_tv_gz;
	private CountdownView infi_lucky;
	private ProgressBar info_progressBar;
	private View info_pbll, info_nubfl, info_winning_ll;
	private TextView info_lucky_tv;
	private TextView info_the_berserk;
	private TextView info_winning_id;
	private TextView info_announced_time;
	private TextView indiana_info_jd;
	private ImageView indiana_info_iv;
	private IndianaInfo_Adapter adapter;
	/**
	 * Holds the last successful detail, or null until the first one arrives. setSubmit(String) and
	 * seturl() change its fields in place.
	 */
	private IndianaInfoBean bean;
	/**
	 * Holds the rows shown in the adapter. A detail reload or a first record page replaces it, and
	 * later pages append to it.
	 */
	private List<IndianaInfoRecord.IndianaRecord> list;
	private AdsShowView adsShowView;

	/**
	 * Callers in this fragment pass a null qishu when they only know the gid. The period is then
	 * taken from the detail response in seturl(boolean).
	 */
	public static IndianaInfoFragment instance(String gid, String qishu) {
		IndianaInfoFragment fragment = new IndianaInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		bundle.putString("qishu", qishu);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_indianainfo, container,
				false);
		ViewHelper.inject(this, view);
		// Arguments exist only when the fragment was built through instance(); otherwise
		// getArguments() returns null here.
		gid = getArguments().getString("gid");
		qishu = getArguments().getString("qishu");
		// The loading state stays on until a detail response calls delayShowContainer or sets up a
		// retry.
		mFrameView.setProgressShown(true);
		list = new ArrayList<IndianaInfoRecord.IndianaRecord>();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: both calls use views injected in onCreateView, and init starts the
		// first request.
		title();
		init();
	}

	private void init() {
		// The header is inflated with no parent and attached at addHeaderView below. Its fields
		// must be set before seturl, because the response callbacks write to them.
		View view = View.inflate(getActivity(),
				R.layout.fragment_indianainfo_top, null);
		adsShowView = (AdsShowView) view.findViewById(R.id.adsshouview);
		view.findViewById(R.id.indianatop_canyu_bt).setOnClickListener(this);
		view.findViewById(R.id.indianatop_wangqi_bt).setOnClickListener(this);
		indianatop_canyu_tv = (TextView) view
				.findViewById(R.id.indianatop_canyu_tv);
		indianatop_wangqi_tv = (TextView) view
				.findViewById(R.id.indianatop_wangqi_tv);
		indiana_tv_gz = (TextView) view.findViewById(R.id.indiana_tv_gz);
		info_pbll = view.findViewById(R.id.info_pbll);
		info_nubfl = view.findViewById(R.id.info_nubfl);
		info_winning_ll = view.findViewById(R.id.info_winning_ll);
		info_winning_ll.setOnClickListener(this);
		indiana_info_name = (TextView) view.findViewById(R.id.indiana_info_name);
		info_progressBar = (ProgressBar) view
				.findViewById(R.id.info_progressBar);
		indiana_info_jd = (TextView) view.findViewById(R.id.indiana_info_jd);
		view.findViewById(R.id.indiana_info_canyu).setOnClickListener(this);
		info_winning_id = (TextView) view.findViewById(R.id.info_winning_id);
		view.findViewById(R.id.info_winning_number).setVisibility(View.VISIBLE);
		info_the_berserk = (TextView) view.findViewById(R.id.info_the_berserk);
		info_announced_time = (TextView) view
				.findViewById(R.id.info_announced_time);
		indiana_info_iv = (ImageView) view.findViewById(R.id.indiana_info_iv);
		info_lucky_tv = (TextView) view.findViewById(R.id.info_lucky_tv);
		infi_lucky = (CountdownView) view.findViewById(R.id.infi_lucky);
		view.findViewById(R.id.infi_computational_details).setOnClickListener(
				this);
		adapter = new IndianaInfo_Adapter(getActivity());
		incom_listview.setAdapter(adapter);
		incom_listview.getRefreshableView().addHeaderView(view);
		// The ad area is half the screen width high, for example 540 px on a 1080 px wide screen.
		adsShowView.getLayoutParams().height = App.widthPixels / 2;
		adsShowView.setview(UtilsDisplayMetrics.dip2px(3.0F),
				App.getResourcesColor(R.color.ceb6360),
				App.getResourcesColor(R.color.c33000000));

		// Pulling stays disabled until a detail exists. Both the success path and the
		// error-with-old-bean path switch the mode to BOTH.
		incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		incom_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						seturl(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-up is ignored while another refresh runs or before a good detail
						// is held. An empty list requests the first page with a null cursor;
						// otherwise the id of the last row is the cursor.
						if (!incom_listview.isRefreshing()) {
							if (bean != null && bean.isSuccess()) {
								if (list.size() > 0) {
									seturljl(list.get(list.size() - 1).getId());
								} else {
									seturljl(null);
								}
							}
						}
					}
				});
		// This first load passes false, since onCreateView already turned the progress view on.
		seturl(false);
	}

	/**
	 * Left empty: loading starts in init whatever the visibility.
	 */
	@Override
	protected void lazyLoad(boolean isVisibleToUser) {

	}

	/**
	 * Only the retry runnables pass true, to show the progress view again before retrying.
	 */
	private void seturl(boolean showProgress) {
		if (showProgress) {
			mFrameView.setProgressShown(true);
		}
		// UtilsUrl returns a map from url to post parameters. One request is posted per entry, and
		// each assignment to request keeps only the latest.
		Map<String, TreeMap<String, String>> map = UtilsUrl.postGoodsdetail(
				gid, qishu);
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String url = iter.next();
			request = HttpManager.postGson(url, IndianaInfoBean.class,
					map.get(url), new SimpleRequestCallback<IndianaInfoBean>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Logout.log("postGoodsdetail:" + error.toString());
							incom_listview.onRefreshComplete();
							// After a failed reload, an earlier good detail stays on screen and
							// pulling is re-enabled. Without one, the user gets a toast and a
							// retry that calls seturl(true).
							if (bean != null && bean.isSuccess()) {
								incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
								mFrameView.delayShowContainer(true);
							} else {
								UtilsToast.toastShort(R.string.network_failure);
								mFrameView
										.setRepeatRunnable(new Runnable() {

											@Override
											public void run() {
												seturl(true);
											}
										});
							}
						}

						@Override
						public void onResponse(IndianaInfoBean result) {
							super.onResponse(result);
							incom_listview.onRefreshComplete();
							if (result != null) {
								if (result.isSuccess()) {
									// Only a good detail replaces bean, so a failed reload keeps
									// the one the buttons use.
									bean = result;
									incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
									// Later requests take qishu from here, so a fragment opened
									// with a null qishu learns its period at this point.
									qishu = result.getItmes().getStage_num();
									mFrameView.delayShowContainer(true);
									setview();
									// The records are cleared so that paging for the freshly
									// loaded period restarts: the next pull-up sends a null
									// cursor.
									list = new ArrayList<IndianaInfoRecord.IndianaRecord>();
									adapter.notifyDataSetChanged(list);
									incom_listview.setFooterShown(true);
								} else if ("700015"
										.equals(result.getError_code())) {
									mFrameView.setEmptyInfo(result
											.getMessage());
									mFrameView.setEmptyShown(true);
								} else {
									UtilsToast.toastShort(result.getMessage());
									mFrameView
											.setRepeatRunnable(new Runnable() {

												@Override
												public void run() {
													seturl(true);
												}
											});
								}
							} else {
								UtilsToast.toastShort(R.string.network_failure);
								mFrameView
										.setRepeatRunnable(new Runnable() {

											@Override
											public void run() {
												seturl(true);
											}
										});
							}
						}
					});
		}
	}

	/**
	 * A null lastId asks for the first page and replaces list; any other id appends the next page.
	 * For example, with 20 rows loaded, the id of row 20 is sent and the results are added after
	 * it.
	 */
	private void seturljl(String lastId) {
		Map<String, TreeMap<String, String>> map = UtilsUrl.postRecord(gid,
				qishu, lastId);
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String url = iter.next();
			request = HttpManager.postGson(url, IndianaInfoRecord.class,
					map.get(url),
					new SimpleRequestCallback<IndianaInfoRecord>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Logout.log("postRecord:" + error.toString());
							// A failed page is shown the same way as reaching the end. Pulling is
							// re-enabled only if rows already exist.
							incom_listview.setFooterShowNoMore();
							incom_listview.setLoadText("暂无更多夺宝记录");
							incom_listview.onRefreshComplete();
							if (list.size() > 0) {
								incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}

						@Override
						public void onResponse(IndianaInfoRecord result) {
							super.onResponse(result);
							if (result != null) {
								if (result.isSuccess()) {
									if (lastId == null) {
										list = result.getItems();
									} else {
										list.addAll(result.getItems());
									}
									adapter.notifyDataSetChanged(list);
									incom_listview.setFooterShown(true);
								} else {
									// An unsuccessful reply is also treated as the end of the
									// records.
									incom_listview.setFooterShowNoMore();
									incom_listview.setLoadText("暂无更多夺宝记录");
								}
							} else {
								incom_listview.setFooterShowNoMore();
								incom_listview.setLoadText("暂无更多夺宝记录");
							}
							// This runs after every branch, so the pull indicator always stops.
							incom_listview.onRefreshComplete();
						}
					});
		}
	}

	/**
	 * Needs a non-null bean. The title line is HTML: the stage number coloured red, then the
	 * title, then the description coloured red.
	 */
	private void setview() {
		// setAds
		viewpager();
		setStateLottery(bean.getItmes().getStatus());
		String staNamStr = UtilsFontGRB
				.setFontColorRED(App.getStr(R.string.bumber_periods, bean
						.getItmes().getStage_num()), "#4444");
		String desc = UtilsFontGRB.setFontColorRED(bean.getItmes().getDesc(),
				"#eb6360");
		indiana_info_name.setText(Html.fromHtml(staNamStr
				+ bean.getItmes().getTitle() + "  "
				+ desc));
		indianatop_wangqi_tv.setText(App.getStr(R.string.indiana_info8,
				bean.getItmes().getTotal_prize() + ""));
		// The participation count is the size of the code list. setSubmit(String) replaces that
		// list after a purchase, and setSubmit() recounts it.
		indianatop_canyu_tv.setText(App.getStr(R.string.indiana_info9, bean
				.getItmes().getCode().size()
				+ ""));
	}

	private void title() {
		actionbar.setTitleText(R.string.indiana_title);
		actionbar.addLeftImageView(R.drawable.back);
		actionbar.setLeftViewListener(this);
	}

	private void viewpager() {
		// Ads are set only when extra is non-empty; otherwise the ad view keeps whatever it showed
		// before.
		if (bean.getItmes().getExtra() != null
				&& bean.getItmes().getExtra().size() > 0) {
			adsShowView.setData(bean.getItmes().getExtra(), true, null);
		}
	}

	/**
	 * Posts a purchase of codeNub entries for the current item id and period. The item id comes
	 * from bean, so a detail must be loaded.
	 */
	public void setSubmit(String codeNub) {
		Map<String, TreeMap<String, String>> map = UtilsUrl.postSubmit(codeNub,
				bean.getItmes().getId(), qishu);
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String url = iter.next();
			request = HttpManager.postGson(url, IndianaSubmitBean.class,
					map.get(url), new SimpleRequestCallback<IndianaSubmitBean>(
							true, this) {

						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
						}

						@Override
						public void onResponse(IndianaSubmitBean result) {
							super.onResponse(result);
							if (result != null) {
								if (result.isSuccess()) {
									UtilsToast.toastShort("参与成功~！");

									// On success, the new codes, the user's draw_num and the
									// current buy count are written into the held objects before
									// setSubmit() redraws from them.
									bean.getItmes().setCode(
											result.getItems().getCode_num());
									App.getUserInfo().setDraw_num(
											result.getItems().getDraw_num());
									bean.getItmes().setRegular_buy_now(
											result.getItems()
													.getRegular_buy_now());
									setSubmit();
								} else if ("700002".equals(result
										.getError_code())) {
									DialogSystem delete_Dialog = new DialogSystem(
											getActivity(), null,
											"本期商品已开奖\n是否在最新一期购买？", 0,
											"购买", "取消");
									delete_Dialog
											.setOnDialogClick(new OnDialogClickListener() {

												@Override
												public boolean onKeyDown(
														int keyCode,
														KeyEvent event) {
													return true;
												}

												@Override
												public void setOnquxiao() {

												}

												@Override
												public void setOnqueding() {
													UtilsFragment
															.newInstance()
															.addFragment(
																	getActivity(),
																	instance(
																			gid,
																			null),
																	true);
												}
											});
									delete_Dialog.show();
								} else if ("700009"
										.equals(result.getError_code())) {
									// Here the message must be an integer string giving the
									// remaining count. With a max of 100 and a message of "3", the
									// current count becomes 97 and the progress is redrawn. The
									// dialog's confirm then buys exactly 3 by calling this method
									// again.
									if (Integer.parseInt(result.getMessage()) > 0) {
										bean.getItmes()
												.setRegular_buy_now(
														bean.getItmes()
																.getRegular_buy_max()
																- Integer
																		.parseInt(result
																				.getMessage()));
										setStateLottery(bean.getItmes()
												.getStatus());
										DialogSystem delete_Dialog = new DialogSystem(
												getActivity(),
												null,
												"本期商品剩余夺宝次数仅剩"
														+ result.getMessage()
														+ "次 ", 0, "购买剩余", "取消");
										delete_Dialog
												.setOnDialogClick(new OnDialogClickListener() {

													@Override
													public boolean onKeyDown(
															int keyCode,
															KeyEvent event) {
														return true;
													}

													@Override
													public void setOnquxiao() {

													}

													@Override
													public void setOnqueding() {
														setSubmit(result
																.getMessage());
													}
												});
										delete_Dialog.show();

									} else {
										// With a remaining count of zero or less, the same dialog
										// as the earlier error code is shown.
										DialogSystem delete_Dialog = new DialogSystem(
												getActivity(),
												null,
												"本期商品已开奖\n是否在最新一期购买？", 0,
												"购买", "取消");
										delete_Dialog
												.setOnDialogClick(new OnDialogClickListener() {

													@Override
													public boolean onKeyDown(
															int keyCode,
															KeyEvent event) {
														return true;
													}

													@Override
													public void setOnquxiao() {

													}

													@Override
													public void setOnqueding() {
														UtilsFragment
																.newInstance()
																.addFragment(
																		getActivity(),
																		instance(
																				gid,
																				null),
																		true);
													}
												});
										delete_Dialog.show();
									}
								} else if ("100008".equals(result
										.getError_code())) {
									// The user is signed out locally and the placeholder fragment
									// is notified with action 12 before the one-button dialog
									// appears.
									PreferenceManager.setSign_out();
									UtilsFragment
											.newInstance()
											.notifyAction(
													getActivity(),
													Fragment_Placeholder.class,
													12, null);
									DialogSystem delete_Dialog = new DialogSystem(
											getActivity(),
											App.getStr(R.string.system_prompt),
											result.getMessage(), 1, "我知道了", "");
									delete_Dialog
											.setOnDialogClick(new OnDialogClickListener() {

												@Override
												public boolean onKeyDown(
														int keyCode,
														KeyEvent event) {
													return true;
												}

												@Override
												public void setOnquxiao() {

												}

												@Override
												public void setOnqueding() {
													// Navigation goes through App.activity when it is
													// set; otherwise App.isSign is used.
													if (App.activity != null) {
														App.activity
																.OnNavigation(
																		18,
																		null);
													} else {
														App.isSign(
																getActivity(),
																true);
													}
												}
											});
									delete_Dialog.show();
								} else {
									UtilsToast.toastShort(result.getMessage());
								}
							} else {
								UtilsToast.toastShort(R.string.network_failure);
							}
						}
					});
		}
	}

	/**
	 * Tells the view pager and placeholder fragments, with action 16, that a purchase happened,
	 * then redraws the progress and the code count from the updated bean.
	 */
	private void setSubmit() {
		UtilsFragment.newInstance().notifyAction(getActivity(),
				IndianaViewPagerFragment.class, 16,
				null);
		UtilsFragment.newInstance().notifyAction(getActivity(),
				Fragment_Placeholder.class, 16, null);
		setStateLottery(bean.getItmes().getStatus());
		indianatop_canyu_tv.setText(App.getStr(R.string.indiana_info9, bean
				.getItmes().getCode().size()
				+ ""));
		// Once the period is full, for example 100 of 100, the detail is reloaded with progress so
		// the header reflects the server's new status.
		if (bean.getItmes().getRegular_buy_max() == bean.getItmes()
				.getRegular_buy_now()) {
			seturl(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch except back, past periods and computation details reads bean, so those
		// branches need a loaded detail.
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			UtilsFragment.newInstance().removeFragment(getActivity());
			break;
		case R.id.indiana_info_bt:
			// For status "1", ExchangeActivity is started for result on the host activity with
			// index 2. For any other status, a new instance is opened for the item id with a null
			// qishu.
			if ("1".equals(bean.getItmes().getStatus())) {
				Intent intent = new Intent(getActivity(), ExchangeActivity.class);
				intent.putExtra("index", 2);
				getActivity().startActivityForResult(intent, 2);
			} else {
				UtilsFragment.newInstance().addFragment(getActivity(),
						instance(bean.getItmes().getId(), null), true);
			}
			break;
		case R.id.indiana_info_canyu:
			// Items of type "1" need default_site to equal 1 before buying; otherwise the user is
			// sent to the address fragment.
			if (App.getUserInfo().getDefault_site() != 1
					&& "1".equals(bean.getItmes().getType())) {
				UtilsToast.toastShort("请先填写收货地址~！");
				UtilsFragment.newInstance().addFragment(getActivity(),
						AddressFragment.instance(), true);
			} else {
				// The dialog receives the max and current buy counts. Its confirm passes the
				// chosen count as a string to setSubmit(String).
				IndianaDialog indiana_dialog = new IndianaDialog(
						getActivity(), bean.getItmes().getRegular_buy_max(),
						bean.getItmes().getRegular_buy_now());
				indiana_dialog.show();
				indiana_dialog.setOnDialogClick(new IndianaDialog.OnDialogClick() {

					@Override
					public void setOnqueding(int codeNub) {
						setSubmit(codeNub + "");
					}
				});
			}
			break;
		case R.id.info_winning_ll:
			if (!UtilsToast.isFastClick()) {
				// Shows the winner's codes, if any, together with a value that UtilsBtye.bytesize
				// derives from the max and the code count.
				if (bean.getUser().getCode() != null
						&& bean.getUser().getCode().size() > 0) {
					IndianaInfoDialog indianaInfoDialog = new IndianaInfoDialog(
							getActivity(), bean.getUser().getCode(),
							UtilsBtye.bytesize(bean.getItmes()
									.getRegular_buy_max(), bean.getUser()
									.getCode().size()));
					indianaInfoDialog.show();
				} else {
					UtilsToast.toastShort("TA未参与本次夺宝~！");
				}
			}
			break;
		case R.id.infi_computational_details:
			// qishu here is the period the last detail reported, not necessarily the one passed
			// in.
			UtilsFragment.newInstance().addFragment(
					getActivity(),
					ComputationalDetailsFragment.instance(gid, qishu), true);
			break;
		case R.id.indianatop_wangqi_bt:
			UtilsFragment.newInstance().addFragment(getActivity(),
					IndianaPastFragment.instance(gid), true);
			break;
		case R.id.indianatop_canyu_bt:
			if (!UtilsToast.isFastClick()) {
				if (bean.getItmes().getCode() != null
						&& bean.getItmes().getCode().size() > 0) {
					IndianaInfoDialog indianaInfoDialog = new IndianaInfoDialog(
							getActivity(), bean.getItmes().getCode(),
							UtilsBtye.bytesize(bean.getItmes()
									.getRegular_buy_max(), bean.getItmes()
									.getCode().size()));
					indianaInfoDialog.show();
				} else {
					UtilsToast.toastShort("您未参与本次夺宝~！");
				}
			}
			break;
		}

	}

	@Override
	public void OnNavigation(int index, Bundle bundle) {
		switch (index) {
		// Navigation index 15 closes this fragment; other indexes are ignored.
		case 15:
			UtilsFragment.newInstance().removeFragment(getActivity());
			break;
		}
	}

	private void setduobao() {
		indiana_info_bt.setText(R.string.indiana2);
		// The button text is reset and the user's draw count is shown.
		indiana_info_tv.setText(App.getStr(R.string.indiana_tv,
				App.getUserInfo().getDraw_num()));
	}

	/**
	 * Each branch checks isAdded, because network callbacks and the countdown can call this after
	 * the fragment is detached. Status values other than "1", "2" and "3" change nothing.
	 */
	private void setStateLottery(String status) {
		if ("1".equals(status)) {
			if (isAdded()) {
				setduobao();
				indiana_info_iv.setImageResource(R.drawable.indiana_info_jxz);
				info_nubfl.setVisibility(View.GONE);
				info_pbll.setVisibility(View.VISIBLE);
				// The max is set before the progress so that the new value is not clamped to an
				// old max. The label then reads like 37/100 with 37 in red.
				info_progressBar
						.setMax(bean.getItmes().getRegular_buy_max());
				info_progressBar.setProgress(bean.getItmes()
						.getRegular_buy_now());
				indiana_info_jd.setText(Html
						.fromHtml(App.getStr(
								R.string.lottery_schedule,
								UtilsFontGRB.setFontColorRED(
										bean.getItmes()
												.getRegular_buy_now()
												+ "", "#eb6360")
										+ "/"
										+ bean.getItmes()
												.getRegular_buy_max()
										+ "")));
			}
		} else if ("2".equals(status)) {
			if (isAdded()) {
				indiana_info_bt.setText(R.string.app_viewpager_bt);
				indiana_info_tv.setText(R.string.bumber_periods2);
				indiana_info_iv.setImageResource(R.drawable.indiana_info_kjz);
				info_nubfl.setVisibility(View.VISIBLE);
				info_pbll.setVisibility(View.GONE);
				info_winning_ll.setVisibility(View.GONE);
				info_lucky_tv.setText(R.string.countdown);
				// When the countdown fires, and the fragment is still attached, seturl() fetches
				// the winner.
				infi_lucky.setlitener(new CountDownTimerLitener() {

					@Override
					public void onCountDownTimer(int position) {
						if (isAdded()) {
							seturl();
						}
					}
				});
				// The start value is the difference between prize_time and prize_time_surplus,
				// passed with -1 and true.
				infi_lucky.setstart(bean.getItmes().getPrize_time()
						- bean.getItmes().getPrize_time_surplus(), -1, true);
				// prize_error is shown only when it is neither null nor empty; otherwise that view
				// is hidden.
				if (bean.getItmes().getPrize_error() != null
						&& !"".equals(bean.getItmes().getPrize_error())) {
					indiana_tv_gz.setText(bean.getItmes().getPrize_error());
					indiana_tv_gz.setVisibility(View.VISIBLE);
				} else {
					indiana_tv_gz.setVisibility(View.GONE);
				}
			}
		} else if ("3".equals(status)) {
			if (isAdded()) {
				indiana_info_bt.setText(R.string.app_viewpager_bt);
				indiana_info_tv.setText(R.string.bumber_periods2);
				indiana_info_iv.setImageResource(R.drawable.indiana_info_yjs);

				// This branch reads bean.getUser(), which comes either from the detail or from
				// seturl() just before it calls this.
				info_winning_id.setText(this
						.getString(R.string.winning_id, bean.getUser().getUid()));
				UtilsFontGRB.setFontColorRED(info_the_berserk,
						getString(R.string.the_berserk2),
						bean.getUser().getCode().size() + "", "#eb6360");
				info_announced_time.setText(getString(
						R.string.announced_time,
						UtilsDate.getFromat("yyyy-MM-dd HH:mm:ss", bean
								.getUser().getPrize_time())));

				info_nubfl.setVisibility(View.VISIBLE);
				info_pbll.setVisibility(View.GONE);
				info_winning_ll.setVisibility(View.VISIBLE);
				info_lucky_tv.setText(R.string.lucky);
				// In this state the countdown view shows the winning number as plain text.
				infi_lucky.setText(bean.getUser().getPrize_num());
				if (bean.getItmes().getPrize_error() != null
						&& !"".equals(bean.getItmes().getPrize_error())) {
					indiana_tv_gz.setText(bean.getItmes().getPrize_error());
					indiana_tv_gz.setVisibility(View.VISIBLE);
				} else {
					indiana_tv_gz.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Unlike seturl(boolean), this fetches only the winner for gid and qishu. Errors are just
	 * logged, so the header stays in the countdown state.
	 */
	private void seturl() {
		Map<String, TreeMap<String, String>> map = UtilsUrl.postPrize_user(gid,
				qishu);
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String url = iter.next();
			request = HttpManager.postGson(url, Prize_userBean.class,
					map.get(url), new SimpleRequestCallback<Prize_userBean>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Logout.log("postPrize_user:" + error.toString());
						}

						@Override
						public void onResponse(Prize_userBean result) {
							super.onResponse(result);
							if (result != null && result.isSuccess()) {
								// A winner matching the current user id is reported to the view
								// pager fragment with action 16 and index set to true.
								if (App.getUserInfo().getUserid()
										.equals(result.getItems().getUid())) {
									Bundle args = new Bundle();
									args.putBoolean("index", true);
									UtilsFragment.newInstance()
											.notifyAction(
													getActivity(),
													IndianaViewPagerFragment.class,
													16,
													args);
								}
								// The winner is stored and status is forced to "3" locally, so the
								// header switches without reloading the whole detail.
								bean.setUser(result.getItems());
								bean.getItmes().setStatus("3");
								setStateLottery(bean.getItmes().getStatus());
							}
						}
					});
		}
	}
}
