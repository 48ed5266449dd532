/*
 * Shows a single ranking table, with its own action bar and column headers, as a pull-to-refresh
 * list loaded page by page. onCreateView injects the views, relabels the header row and sets up
 * the action bar, whose back button removes this fragment. On the first visible call, lazyLoad
 * sets up the pull and retry handlers, builds the adapter and requests page 1. Every load goes
 * through url, whose callback fills or appends rows, copies the server's page into page, and
 * chooses between the list, empty and retry views. It takes no index argument and builds its URL
 * with getRanking2.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.LoadingFrameView;

public class MonthlyListFragmentNew extends BaseFragment {
    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;
    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 incom_listview;
    @ViewInject(id = R.id.incom_list_id)
    private TextView incom_list_id;
    @ViewInject(id = R.id.incom_list_id2)
    private TextView incom_list_id2;
    @ViewInject(id = R.id.incom_list_time)
    private TextView incom_list_time;
    @ViewInject(id = R.id.incom_list_name)
    private TextView incom_list_name;
    @ViewInject(id = R.id.record_ll)
    private LinearLayout record_ll;

    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;

    /**
     * Null until the first visible call to lazyLoad; the null check both guards that setup and is
     * used in the callbacks before counting rows.
     */
    private CommonAdapter<MonthlyListBean.MonthlyListInfo> adapter;
    /**
     * Last page the server returned; pull-ups and footer retries ask for page + 1.
     */
    private int page = 1;

    public static MonthlyListFragmentNew instance() {

        return new MonthlyListFragmentNew();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listview_top, container, false);
        ViewHelper.inject(MonthlyListFragmentNew.this, rootView);
        // Hides one header cell and shows the record row. The three remaining header texts are set
        // just below, one for each text column filled in convert.
        incom_list_id2.setVisibility(View.GONE);
        record_ll.setVisibility(View.VISIBLE);
        mFrameView.setProgressShown(true);
        incom_list_time.setText(R.string.monthly_userid);
        incom_list_name.setText(R.string.monthly_zr);
        incom_list_id.setText(R.string.monthly_by);
        title();
        return rootView;
    }
    /**
     * Makes the action bar visible, gives it a back icon and sends its left-view clicks to
     * onClick.
     */
    private void title() {
        action_bar.setVisibility(View.VISIBLE);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(MonthlyListFragmentNew.this);
        action_bar.setTitleText(R.string.monthly_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back icon removes this fragment from the activity through UtilsFragment.
            case R.id.actionbar_left_view_click:
                UtilsFragment.newInstance().removeFragment(getActivity());
                break;
        }
    }

    @Override
    public void OnNavigation(int index, Bundle bundle) {

    }

    @Override
    protected void lazyLoad(boolean visible) {

        // All list setup happens here rather than in onActivityCreated, and the adapter == null
        // guard limits it to the first visible call per instance.
        if (visible && adapter == null) {
            incom_listview.getLoadingLayoutProxy(true, false).setPullLabel(App.getStr(R.string.monthly_list_info));
            incom_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel(App.getStr(R.string.monthly_list_info));
            incom_listview.getLoadingLayoutProxy(true, false).setReleaseLabel(App.getStr(R.string.monthly_list_info));
            // Pulling starts disabled and is switched on only after a response leaves rows in the
            // adapter.
            incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
            incom_listview.setFooterShowNoMore();
            incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    page = 1;
                    url(page);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Skips loading while the list already reports a refresh in progress.
                    if (!incom_listview.isRefreshing()) {
                        Logout.log("onPullUpToRefresh");
                        url(page + 1);
                    }
                }
            });

            incom_listview.setFooterTryListener(new Runnable() {
                @Override
                public void run() {
                    // Retries the next page. Because page only advances on a successful reply, the
                    // same page number is asked for again.
                    url(page + 1);
                }
            });
            adapter = new CommonAdapter<MonthlyListBean.MonthlyListInfo>(getActivity(), R.layout.monthly_list_new_item) {
                @Override
                public void convert(ViewHolder holder, MonthlyListBean.MonthlyListInfo item) {
                    TextView monthly_item_tv = holder.getView(R.id.monthly_item_tv);
                    ImageView monthly_item_iv = holder.getView(R.id.monthly_item_iv);
                    holder.setText(R.id.monthly_item_id, item.getUserid());
                    holder.setText(R.id.monthly_item_zr, item.getField_1());
                    holder.setText(R.id.monthly_item_by, item.getField_2());
                    // The first three positions show a medal image and hide the number. INVISIBLE
                    // rather than GONE keeps each hidden view's space, so the columns stay
                    // aligned.
                    if (holder.getPosition() < 3){
                        monthly_item_tv.setVisibility(View.INVISIBLE);
                        monthly_item_iv.setVisibility(View.VISIBLE);

                        // Position 0 gets monthly_item1, position 1 gets monthly_item2, and
                        // position 2 gets monthly_item3.
                        monthly_item_iv.setImageResource(holder.getPosition() == 0 ? R.drawable.monthly_item1 : holder.getPosition() == 1 ? R.drawable.monthly_item2 : R.drawable.monthly_item3);
                    }else {
                        monthly_item_tv.setVisibility(View.VISIBLE);
                        monthly_item_iv.setVisibility(View.INVISIBLE);
                        // Later rows show their position plus one, so position 3 shows 4.
                        monthly_item_tv.setText(String.valueOf(holder.getPosition() + 1));
                    }
                }
            };
            // page is reset only after the listeners and adapter exist, just before the first
            // request.
            page = 1;
            incom_listview.setAdapter(adapter);
            url(page);
        }

    }

    private void url(int page) {
        // The page is clamped to at least 1, so url(0) asks for page 1; the request is kept in the
        // inherited request field.
        String applists = UtilsUrl.getRanking2(page <= 1 ? 1 : page);
        request = HttpManager.getGson(applists, MonthlyListBean.class, null,
                new SimpleRequestCallback<MonthlyListBean>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        incom_listview.setFooterShowNoMore();
                        incom_listview.onRefreshComplete();
                        // After a failure, rows already shown stay visible with pulling enabled.
                        // With no rows, a repeat action is set that shows progress and reloads
                        // page 1.
                        if (null != adapter && adapter.getCount() > 0) {
                            incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                            mFrameView.delayShowContainer(true);
                        } else {
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameView.setProgressShown(true);
                                    MonthlyListFragmentNew.this.page = 1;
                                    url(MonthlyListFragmentNew.this.page);
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(MonthlyListBean appBean) {
                        super.onResponse(appBean);
                        // The empty-view drawable and text are reset on each response, which
                        // undoes any special text a previous reply set.
                        mFrameView.setEmptyDrawable(App.getAppResource().getDrawable(R.drawable.no_data2));
                        mFrameView.setEmptyInfo(R.string.no_item);
                        if (null != appBean) {
                            if (appBean.isSuccess()) {
                                // Whether rows are replaced or appended follows the page the
                                // server returns: page 1 goes to addData and any other page to
                                // addFootData.
                                if (appBean.getPage() == 1) {
                                    adapter.addData(appBean.getItems());
                                } else {
                                    adapter.addFootData(appBean.getItems());
                                }
                                // Storing the returned page means the next pull-up asks for one
                                // past the page the server actually sent.
                                MonthlyListFragmentNew.this.page = appBean.getPage();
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
                        // The pull animation is ended on every path before a view is chosen.
                        incom_listview.onRefreshComplete();

                        // The row count decides the view. With rows, the list is shown and pulling
                        // is enabled; without, the empty view appears and tapping it reloads page
                        // 1.
                        if (null != adapter && adapter.getCount() > 0) {
                            incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                            mFrameView.delayShowContainer(true);
                        } else {
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFrameView.setProgressShown(true);
                                    MonthlyListFragmentNew.this.page = 1;
                                    url(MonthlyListFragmentNew.this.page);
                                }
                            });
                        }
                    }
                });
    }
}
