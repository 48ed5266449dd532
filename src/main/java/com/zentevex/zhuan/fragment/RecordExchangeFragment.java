/*
 * Shows the user's exchange records as a paged list loaded over HTTP, with pull-to-refresh and a
 * footer retry. onCreateView inflates and injects the views. onActivityCreated sets the column
 * headers and wires the pull listeners and footer retry to seturl. It then creates the adapter and
 * an empty item list and requests page 1. Each seturl callback replaces or extends items, records
 * the server's page number in page, and switches the loading frame between the list, an empty view
 * and a retry view. items must exist before the first callback runs, which is why it is created
 * before the first seturl call.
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
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.RecordExchangeAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.RecordExchangeBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class RecordExchangeFragment extends BaseFragment {

    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;

    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 incom_listview;

    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;

    @ViewInject(id = R.id.incom_list_id)
    private TextView incom_list_id;

    @ViewInject(id = R.id.incom_list_name)
    private TextView incom_list_name;

    @ViewInject(id = R.id.incom_list_time)
    private TextView incom_list_time;

    @ViewInject(id = R.id.record_ll)
    private View record_ll;

    /**
     * Last page number the server confirmed loading; pull-up and footer retry ask for page + 1,
     * and pull-down resets it to 1.
     */
    private int page;

    private RecordExchangeAdapter adapter;

    /**
     * Rows shown so far: replaced by a page-1 response and appended to by later pages; its size
     * decides whether the list or the empty/retry view is shown.
     */
    private List<RecordExchangeBean.RecordExchangeInfo> items;

    public static RecordExchangeFragment instance() {
        return new RecordExchangeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_top, container, false);
        ViewHelper.inject(this, view);
        action_bar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title();
        incom_list_time.setText(R.string.time2);
        incom_list_id.setText(R.string.record_z);
        incom_list_name.setText(R.string.record_m);
        record_ll.setVisibility(View.VISIBLE);
        // Pulling stays disabled until a response leaves at least one row, when the callbacks
        // switch the mode to BOTH.
        incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        incom_listview.setFooterShowNoMore();
        incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                seturl(page);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-up is ignored while a refresh is still running, so it cannot start a
                // second request that overlaps it.
                if (!incom_listview.isRefreshing()) {
                    seturl((page + 1));
                }
            }

        });
        incom_listview.setFooterTryListener(new Runnable() {
            @Override
            public void run() {
                // Retrying from the footer asks for the page after the last one confirmed, e.g.
                // page 3 loaded gives a request for page 4.
                seturl((page + 1));
            }
        });

        // The progress view covers the list until the first callback picks the list, empty or
        // retry state.
        mFrameView.setProgressShown(true);
        page = 1;
        adapter = new RecordExchangeAdapter(getActivity());
        incom_listview.setAdapter(adapter);
        items = new ArrayList<RecordExchangeBean.RecordExchangeInfo>();
        seturl(page);
    }

    /**
     * 获取兑换记录数据
     *
     * @param _page
     */
    private void seturl(final int _page) {
        // Values of 1 or less are clamped to 1, so seturl(0) or seturl(-2) both fetch page 1.
        int pages = _page;
        if(_page <= 1){
            pages = 1;
        }
        String url = UtilsUrl.getLists(pages);
        // The request is kept in the inherited request field.
        request = HttpManager.getGson(url, RecordExchangeBean.class, null,
                new SimpleRequestCallback<RecordExchangeBean>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        incom_listview.setFooterShowNoMore();
                        incom_listview.onRefreshComplete();
                        // On a network error, rows already loaded stay visible with pulling
                        // enabled; with none loaded, the frame gets a retry action that restarts
                        // from page 1.
                        if (items.size() > 0) {
                            incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                            mFrameView.delayShowContainer(true);
                        } else {
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameView.setProgressShown(true);
                                    page = 1;
                                    seturl(page);
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(RecordExchangeBean data) {
                        super.onResponse(data);
                        if (data != null) {
                            if (data.isSuccess()) {
                                // A page-1 response replaces the list, so pulling down drops old
                                // rows instead of duplicating them.
                                if (data.getPage() == 1) {
                                    items = data.getItems();
                                } else {
                                    items.addAll(data.getItems());
                                }

                                adapter.notifyDataSetChanged(items);
                                // The page comes from the response rather than the value
                                // requested, so the next pull-up asks for data.getPage() + 1.
                                page = data.getPage();

                                incom_listview.setFooterShown(true);
                            } else {
                                // Every failure shows the no-more footer; only codes other than
                                // 200001 also toast the server's message.
                                if("200001".equals(data.getError_code())){//提现记录已经到底
                                    incom_listview.setFooterShowNoMore();
                                }else{//其它错误会导致提现记录已经到底
                                    incom_listview.setFooterShowNoMore();
                                    UtilsToast.toastShort(data.getMessage());
                                }
                            }
                        } else {
                            incom_listview.setFooterShowNoMore();
                            UtilsToast.toastShort(R.string.network_failure);
                        }

                        incom_listview.onRefreshComplete();
                        // After every response the row count picks the view: rows show the list
                        // with pulling enabled, no rows show the empty view, whose click reloads
                        // page 1.
                        if (items.size() > 0) {
                            incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                            mFrameView.delayShowContainer(true);
                        } else {
                            mFrameView.setEmptyShown(true);
                            mFrameView
                                    .setEmptyListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            page = 1;
                                            seturl(page);
                                        }
                                    });
                        }

                    }

                });
    }

    private void title() {
        action_bar.setTitleText(R.string.cash_record);
        action_bar.addLeftImageView(R.drawable.back);
        // Back-arrow clicks are sent to this fragment's onClick, which removes the fragment
        // through UtilsFragment.
        action_bar.setLeftViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.newInstance().removeFragment(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void OnNavigation(int index, Bundle bundle) {

    }

}
