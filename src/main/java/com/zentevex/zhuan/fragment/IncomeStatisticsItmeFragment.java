/*
 * Shows one income type's records as a paged list, fetched from the server by income type and page
 * number. The type comes from the "index" argument and selects both the request and the empty-list
 * message. Nothing is requested until lazyLoad first sees the page visible; that call creates the
 * adapter and the list and asks for page 1. Later pulls ask for page 1 again or for the page after
 * the last one loaded. Each response either replaces or extends the shared items list, updates
 * page, and switches the LoadingFrameView between progress, content, empty and retry states.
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
import com.zentevex.zhuan.adapter.Adapter_IncomeStatistics;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.IncomeBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.List;

public class IncomeStatisticsItmeFragment extends BaseFragment {

    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 incom_listview;

    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;


    /**
     * Income type sent to the server and used to choose the empty message; it is set in
     * onCreateView.
     */
    private int index;

    /**
     * Page number the server returned in the last successful response; the next pull-up or footer
     * retry asks for the page after it.
     */
    private int page;
    /**
     * Rows shown so far. It stays null until lazyLoad first runs, which creates it empty before
     * the first request.
     */
    private List<IncomeBean.IncomeInfo> items;
    /**
     * Also serves as the first-load guard: lazyLoad only loads while this is still null.
     */
    private Adapter_IncomeStatistics adapter;

    public static IncomeStatisticsItmeFragment instance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        IncomeStatisticsItmeFragment f = new IncomeStatisticsItmeFragment();
        f.setArguments(bundle);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list, container, false);
        ViewHelper.inject(this, view);

        // Read here so that index is set before any request, since every request comes later
        // through lazyLoad or the list's listeners.
        index = getArguments().getInt("index");
        mFrameView.setProgressShown(true);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pulls stay off until a load finishes; the response and error handlers switch the mode to
        // BOTH once there are rows.
        incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        incom_listview.setFooterShowNoMore();
        incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page only follows a successful response, so a failed refresh keeps paging on.
                seturl(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Skips the next-page request while a refresh is running, so a pull-up cannot
                // overlap a pull-down reload.
                if (!incom_listview.isRefreshing()) {
                    seturl(page + 1);
                }
            }
        });
        incom_listview.setFooterTryListener(new Runnable() {

            @Override
            public void run() {
                // The footer retry asks for the page after the last loaded one; for example, with
                // page 3 loaded it requests page 4.
                seturl(page + 1);
            }
        });
    }

    /**
     * Any Page of 1 or less is sent as 1, so a value of 0 or below reloads from the start.
     */
    private void seturl(int Page) {
        if (Page <= 1) {
            Page = 1;
        }
        String lists = UtilsUrl.getIncome(index,Page);
        HttpManager.getGson(lists, IncomeBean.class, null, new SimpleRequestCallback<IncomeBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                incom_listview.setFooterShowNoMore();
                incom_listview.onRefreshComplete();
                //没有更多了
                if (items.size() > 0) {
                    // With rows already shown, a failed load leaves them visible and turns pulling
                    // back on so the user can try again.
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                } else {
                    // With nothing shown, the frame's retry action starts over from page 1.
                    mFrameView.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            seturl(page);
                        }
                    });
                }


            }

            @Override
            public void onResponse(IncomeBean incomeBean) {
                super.onResponse(incomeBean);
                if (incomeBean != null) {
                    if (incomeBean.isSuccess() && incomeBean.getItems() != null) {
                        // The page the server reports decides whether to replace or append. Page 1
                        // makes the response's list the new backing list, and later pages are
                        // appended to it. For example, after page 2, a pull-up response for page 3
                        // adds its rows and sets page to 3.
                        if (incomeBean.getPage() == 1) {
                            items = incomeBean.getItems();
                        } else {
                            items.addAll(incomeBean.getItems());
                        }
                        adapter.notifyDataSetChanged(items);
                        page = incomeBean.getPage();
                        incom_listview.setFooterShown(true);
                        // Pulls are enabled and the content is shown only after a successful load.
                        incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                        mFrameView.delayShowContainer(true);
                    } else {
                        // Other failures show the "no more" footer, and the retry view while
                        // nothing is shown. The empty view is used for 200005 alone.
                        incom_listview.setFooterShowNoMore();

                        // 200005：无记录时显示对应类型的空提示
                        if("200005".equals(incomeBean.getError_code())){
                            // Types 1 to 4 each have their own empty message; any other index
                            // keeps whatever message the frame already had.
                            if(index==1){
                                mFrameView.setEmptyInfo("暂无文章收入 , 快去赚吧！");
                            }else if(index==2){
                                mFrameView.setEmptyInfo("暂无体验收入 , 快去赚吧！");
                            }else if(index==3){
                                mFrameView.setEmptyInfo("暂无收徒收入 , 快去赚吧！");
                            }else if(index==4){
                                mFrameView.setEmptyInfo("暂无其他收入 , 快去赚吧！");
                            }
                            mFrameView.setEmptyShown(true);
                            // Tapping the empty view reloads from page 1.
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    page = 1;
                                    seturl(page);
                                }
                            });
                        } else if (items.size() <= 0) {
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    page = 1;
                                    seturl(page);
                                }
                            });
                        }
                    }

                } else {
                    incom_listview.setFooterShowNoMore();
                }
                // Runs after every response branch, so the pull indicator always stops.
                incom_listview.onRefreshComplete();
            }
        });

    }


    @Override
    protected void lazyLoad(boolean isVisibleToUser) {
        // Loads only the first time the page becomes visible; later visibility changes keep the
        // loaded list.
        if (!isVisibleToUser || adapter != null) {
            return;
        }
        adapter = new Adapter_IncomeStatistics(getActivity());
        incom_listview.setAdapter(adapter);
        mFrameView.setProgressShown(true);
        page = 1;
        // The fresh list must exist before the request, because both response handlers read its
        // size.
        items = new ArrayList<IncomeBean.IncomeInfo>();
        seturl(page);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnNavigation(int mark, Bundle bundle) {

    }
}
