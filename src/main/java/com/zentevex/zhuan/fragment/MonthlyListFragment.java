/*
 * Shows one ranking list, chosen by an integer index, as a pull-to-refresh list filled page by
 * page from the server. instance puts the index into the fragment arguments, and onCreateView
 * reads it back. onActivityCreated wires the pull and footer-retry handlers, and lazyLoad builds
 * the adapter and sends the first request the first time the fragment is visible. Every load goes
 * through url, whose callback fills or appends rows, copies the server's page number into page,
 * and chooses between the list, the empty view and the retry view. Pulling stays disabled until at
 * least one row has arrived.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.CommonAdapter;
import com.zentevex.zhuan.adapter.ViewHolder;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.MonthlyListBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.ImageLoaderHelper;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.CircleImageView;
import com.zentevex.zhuan.widget.LoadingFrameView;

public class MonthlyListFragment extends BaseFragment {
    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;
    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 incom_listview;

    /**
     * Created once in lazyLoad. While it is null, lazyLoad knows the first load has not started,
     * and the callbacks check it before counting rows.
     */
    private CommonAdapter<MonthlyListBean.MonthlyListInfo> adapter;
    /**
     * Holds the last page the server confirmed, not the last one asked for; pull-up and footer
     * retry both request page + 1 from it.
     */
    private int page = 1;
    /**
     * Ranking kind read from the arguments; it selects both the request URL and the row labels (2
     * and 3 have their own labels, and any other value gets the first set).
     */
    private int index;

    /**
     * The index goes into the argument Bundle rather than a field, so it is still there when the
     * system recreates the fragment from its arguments.
     */
    public static MonthlyListFragment instance(int index) {

        MonthlyListFragment fragment = new MonthlyListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listview_top, container, false);
        ViewHelper.inject(MonthlyListFragment.this, rootView);
        // Requires creation through instance, since otherwise there are no arguments to read.
        index = getArguments().getInt("index");
        // Starts on the progress view; the request callbacks later swap it for the list or the
        // empty view.
        mFrameView.setProgressShown(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        incom_listview.getLoadingLayoutProxy(true, false).setPullLabel(App.getStr(R.string.monthly_list_info));
        incom_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel(App.getStr(R.string.monthly_list_info));
        incom_listview.getLoadingLayoutProxy(true, false).setReleaseLabel(App.getStr(R.string.monthly_list_info));
        // Pulling stays off until a response brings rows, so no refresh can start on an empty
        // list.
        incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        incom_listview.setFooterShowNoMore();
        incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 1, and the callback's page-1 branch then passes the
                // rows to addData.
                page = 1;
                url(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Skips the request if the list already reports a refresh in progress.
                if (!incom_listview.isRefreshing()) {
                    Logout.log("onPullUpToRefresh");
                    url(page + 1);
                }
            }
        });

        // Footer retry asks for the same next page as a pull-up. Because page only advances on a
        // successful reply, a page that failed is asked for again.
        incom_listview.setFooterTryListener(new Runnable() {
            @Override
            public void run() {
                url(page + 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void OnNavigation(int index, Bundle bundle) {

    }

    @Override
    protected void lazyLoad(boolean visible) {

        // The adapter == null guard runs this setup at most once per instance; later visibility
        // changes neither rebuild the rows nor reload them.
        if (visible && adapter == null) {
            page = 1;
            adapter = new CommonAdapter<MonthlyListBean.MonthlyListInfo>(getActivity(), R.layout.monthly_list_item) {
                @Override
                public void convert(ViewHolder holder, MonthlyListBean.MonthlyListInfo item) {
                    CircleImageView monthly_iv = holder.getView(R.id.monthly_iv);
                    TextView monthly_ranking = holder.getView(R.id.monthly_ranking);
                    TextView monthly_name = holder.getView(R.id.monthly_name);
                    TextView monthly_number = holder.getView(R.id.monthly_number);
                    TextView monthly_money = holder.getView(R.id.monthly_money);
                    TextView monthly_list_tv = holder.getView(R.id.monthly_list_tv);
                    ImageLoaderHelper.get().disPlayCover(monthly_iv, item.getAvatar());
                    // Rank is the row position plus one, so the first row (position 0) shows rank
                    // 1.
                    monthly_ranking.setText(App.getStr(R.string.ranking, holder.getPosition() + 1));
                    monthly_name.setText(item.getNickname());
                    // The label and number format depend on index, and all three branches format
                    // getField_2; getField_1 fills the money text below.
                    if (index == 2) {
                        monthly_list_tv.setText("收徒奖励");
                        monthly_number.setText(App.getStr(R.string.monthly_number2, item.getField_2()));
                    } else if (index == 3) {
                        monthly_list_tv.setText("获奖价值");
                        monthly_number.setText(App.getStr(R.string.monthly_number3, item.getField_2()));
                    } else {
                        monthly_list_tv.setText("转发收入");
                        monthly_number.setText(App.getStr(R.string.monthly_number1, item.getField_2()));
                    }
                    monthly_money.setText(item.getField_1());
                }
            };
            incom_listview.setAdapter(adapter);
            url(page);
        }

    }

    private void url(int page) {
        // Clamps the page to at least 1, so url(0) or url(-1) requests page 1.
        int i = page <= 1 ? 1 : page;
        String applists = UtilsUrl.getRanking(index, i);
        // The returned request is kept in the inherited request field.
        request = HttpManager.getGson(applists, MonthlyListBean.class, null,
                new SimpleRequestCallback<MonthlyListBean>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        incom_listview.setFooterShowNoMore();
                        incom_listview.onRefreshComplete();
                        // After a failure, rows already shown stay on screen and pulling is
                        // enabled. With no rows, a repeat action is registered that shows progress
                        // and reloads from page 1.
                        if (null != adapter && adapter.getCount() > 0) {
                            incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                            mFrameView.delayShowContainer(true);
                        } else {
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameView.setProgressShown(true);
                                    MonthlyListFragment.this.page = 1;
                                    url(MonthlyListFragment.this.page);
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(MonthlyListBean appBean) {
                        super.onResponse(appBean);
                        // The empty-view defaults are reset on every response, so the special text
                        // set by an earlier reply does not stay.
                        mFrameView.setEmptyDrawable(App.getAppResource().getDrawable(R.drawable.no_data2));
                        mFrameView.setEmptyInfo(R.string.no_item);
                        if (null != appBean) {
                            if (appBean.isSuccess()) {
                                // The page number the server returns, not the one requested,
                                // decides the call: page 1 goes to addData and any other page to
                                // addFootData.
                                if (appBean.getPage() == 1) {
                                    adapter.addData(appBean.getItems());
                                } else {
                                    adapter.addFootData(appBean.getItems());
                                }
                                // Copying the returned page means that if a pull-up from page 2
                                // comes back as page 3, the next pull-up asks for page 4.
                                MonthlyListFragment.this.page = appBean.getPage();
                                incom_listview.setFooterShown(true);
                            } else if ("200001".equals(appBean.getError_code())) {
                                incom_listview.setFooterShowNoMore();
                                incom_listview.setLoadText(R.string.monthly_list_info);
                            } else if ("200003".equals(appBean.getError_code())) {
                                mFrameView.setEmptyDrawable(App.getAppResource().getDrawable(R.drawable.no_data2));
                                mFrameView.setEmptyInfo("榜单次日开始更新 , 加油赚吧 ! ");
                                incom_listview.setFooterShowNoMore();
                            } else {
                                incom_listview.setFooterShowNoMore();
                                UtilsToast.toastShort(appBean.getMessage());
                            }
                        } else {
                            incom_listview.setFooterShowNoMore();
                            UtilsToast.toastShort(R.string.network_failure);
                        }
                        // Ends the pull animation on every path before choosing which view to
                        // show.
                        incom_listview.onRefreshComplete();

                        // Whether rows exist, not whether this reply succeeded, picks the view.
                        // With rows, the list stays shown with pulling enabled; without, the empty
                        // view appears and a tap on it reloads page 1.
                        if (null != adapter && adapter.getCount() > 0) {
                            incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                            mFrameView.delayShowContainer(true);
                        } else {
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFrameView.setProgressShown(true);
                                    MonthlyListFragment.this.page = 1;
                                    url(MonthlyListFragment.this.page);
                                }
                            });
                        }
                    }
                });
    }
}
