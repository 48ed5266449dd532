/*
 * Shows a paged list of goods in a two-column grid, loaded by POST requests built from a page
 * number. lazyLoad sets up the list, listeners and adapter the first time the fragment is visible,
 * and loads page 1 whenever it becomes visible with no rows. url sends the request for a page. Its
 * callbacks replace or extend goodsLists, record the page the server returned, and switch the
 * LoadingFrameView between progress, content, empty and retry states. Pull-down, the retry and
 * empty actions, and navigation mark 16 all restart from page 1.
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
import com.zentevex.zhuan.adapter.Adapter_Indiana1;
import com.zentevex.zhuan.adapter.GridAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.GoodsListsBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 功能描述：已揭晓
 */

public class IndianaFragment1 extends BaseFragment {

    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 incom_listview;

    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;


    /**
     * Rows shown in the grid. It is created empty in onCreateView so that the size checks in
     * lazyLoad and in the callbacks work before the first response.
     */
    private List<GoodsListsBean.GoodsLists> goodsLists;

    /**
     * Page number the server returned in the last successful response; a pull-up asks for the one
     * after it.
     */
    private int page;
    private Adapter_Indiana1 adapter;


    /**
     * Takes no arguments, because everything this fragment shows comes from its own requests.
     */
    public static IndianaFragment1 instance() {
        return new IndianaFragment1();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indiana1, container, false);
        ViewHelper.inject(this, view);

        goodsLists = new ArrayList<GoodsListsBean.GoodsLists>();

        mFrameView.setProgressShown(true);
        return view;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            return;
        }
        // The adapter also serves as the one-time setup flag: the listeners, the adapter and the
        // grid are created only on the first visible call.
        if (adapter == null) {
            incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
            incom_listview.setFooterShowNoMore();
            incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    url(1);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up needs at least one loaded row. The page field is not advanced here;
                    // a successful response sets it to the server's page, so a failed load is
                    // asked for again.
                    if (goodsLists.size() > 0 && !incom_listview.isRefreshing()) {
                        url(page + 1);
                    }
                }
            });

            mFrameView.setProgressShown(true);
            adapter = new Adapter_Indiana1(getActivity(), false);
            // GridAdapter wraps the row adapter and lays out its items two per row in the list
            // view.
            GridAdapter<Adapter_Indiana1> mAdapter = new GridAdapter<Adapter_Indiana1>(
                    getActivity(), adapter);
            mAdapter.setNumColumns(2);
            incom_listview.setAdapter(mAdapter);
        }
        // Runs on every visible call, so returning to the fragment while the list is empty tries
        // page 1 again.
        if (goodsLists.size() <= 0) {
            mFrameView.setProgressShown(true);
            page = 1;
            url(page);
        }
    }



    private void url(int Page) {
        // postGoodsLists returns a map from a request tag to its form parameters. One POST is sent
        // for each entry, with the tag passed to postGson as its first argument.
        Map<String, TreeMap<String, String>> map_home = UtilsUrl
                .postGoodsLists(Page);
        Iterator<String> iterator = map_home.keySet().iterator();
        while (iterator.hasNext()) {
            final String tag = iterator.next();
            // Captures the requested page for the callbacks. Inside them, page means this copy,
            // while IndianaFragment1.this.page is the field.
            final int page = Page;
            // The request field is overwritten on each pass, so after the loop it refers to the
            // last request sent.
            request = HttpManager.postGson(tag, GoodsListsBean.class, map_home.get(tag),
                    new SimpleRequestCallback<GoodsListsBean>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            incom_listview.setFooterShowNoMore();
                            incom_listview.onRefreshComplete();
                            //没有更多了
                            if (goodsLists.size() > 0) {
                                // With rows already shown, a failed load keeps them on screen and
                                // turns pulling back on.
                                incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                mFrameView.delayShowContainer(true);
                            } else {
                                // With nothing shown, the retry action shows progress and restarts
                                // from page 1.
                                mFrameView.setRepeatRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameView.setProgressShown(true);
                                        IndianaFragment1.this.page = 1;
                                        url(IndianaFragment1.this.page);
                                    }
                                });
                            }
                        }


                        @Override
                        public void onResponse(GoodsListsBean appBean) {
                            super.onResponse(appBean);
                            // Unlike the income list, the choice between replace and append
                            // follows the page that was requested. A page-1 response clears the
                            // list first, so a failed reload ends with no rows and the empty view.
                            if (page == 1) {
                                goodsLists = new ArrayList<GoodsListsBean.GoodsLists>();
                            }
                            if (appBean != null) {
                                if (appBean.isSuccess()) {
                                    if (page == 1) {
                                        goodsLists = appBean.getItems();
                                    } else {
                                        goodsLists.addAll(appBean.getItems());
                                    }
                                    // The field follows the server's page; for example, a response
                                    // that reports page 2 makes the next pull-up request page 3.
                                    IndianaFragment1.this.page = appBean.getPage();
                                    adapter.notifyDataSetChanged(goodsLists);
                                    incom_listview.setFooterShown(true);
                                } else {
                                    incom_listview.setFooterShowNoMore();
                                }

                            } else {
                                incom_listview.setFooterShowNoMore();
                            }
                            incom_listview.onRefreshComplete();
                            // Pulls are enabled only while there are rows; an empty list shows the
                            // empty view, and tapping it reloads page 1.
                            if (goodsLists.size() > 0) {
                                incom_listview
                                        .setMode(PullToRefreshBase.Mode.BOTH);
                                mFrameView.delayShowContainer(true);
                            } else {
                                mFrameView.setEmptyShown(true);
                                mFrameView
                                        .setEmptyListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                IndianaFragment1.this.page = 1;
                                                url(IndianaFragment1.this.page);
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    @Override
    public void OnNavigation(int mark, Bundle bundle) {
        // Mark 16 reloads from page 1. It is ignored when the fragment is not added or has never
        // been shown (no adapter yet), since the reload touches mFrameView and the adapter; the
        // first showing loads page 1 anyway.
        if (mark == 16 && isAdded() && adapter != null) {
            // Progress is shown before the request so the frame covers the list while page 1
            // reloads.
            mFrameView.setProgressShown(true);
            page = 1;
            url(page);
        }
    }
}
