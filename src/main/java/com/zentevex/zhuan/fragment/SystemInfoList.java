/*
 * Shows one category of system messages as a paged list that grows by pulling up from the end or
 * tapping the footer retry. instance stores an index, and onActivityCreated uses it as catid
 * before requesting the first page. initUrl's callback appends rows, moves PAGE to the server's
 * page + 1, and picks the footer or frame state from the error code and whether rows already
 * exist. A page with fewer than 20 items ends paging. Pulling down only logs.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.SystemMessagAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.SystemBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;

public class SystemInfoList extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 listView;

    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;

    private int catid;

    private SystemMessagAdapter adapter;

    /**
     * Next page to request: starts at 1 and is set from the server's page + 1 after a successful
     * load, so a failed request is retried with the same page.
     */
    private int PAGE = 1;

    private boolean exit;

    public static SystemInfoList instance(int index) {
        SystemInfoList fragment = new SystemInfoList();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_list, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments catid is -1, and that value goes into the request URL unchanged.
        catid = bundle != null ? bundle.getInt("index") : -1;
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setFooterTryListener(new Runnable() {
            @Override
            public void run() {
                // The footer is shown only once at least 20 rows are loaded, the same count that
                // marks a full page below.
                listView.setFooterShown(adapter.getCount() >= 20);
                listView.setLoadText(R.string.loading);
                initUrl(catid, PAGE);
            }
        });
        adapter = new SystemMessagAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);
        mFrameView.setProgressShown(true);
        initUrl(catid, PAGE);
    }

    private void initUrl(final int catid, final int page) {

        // The page number is sent as a string.
        String url = UtilsUrl.getSystemMessage(catid, String.valueOf(page));
        request = HttpManager.getGson(url, SystemBean.class, null, new SimpleRequestCallback<SystemBean>() {

            @Override
            public void onErrorResponse(VolleyError error) {

                listView.onRefreshComplete();
                // A network error with rows already loaded shows an error footer; with none, the
                // frame offers a retry of the current PAGE.
                if (adapter.getCount() > 0) {
                    listView.setFooterErrotShown();
                } else {
                    mFrameView.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mFrameView.setProgressShown(true);
                            initUrl(catid, PAGE);
                        }
                    });
                }

            }

            @Override
            public void onResponse(SystemBean data) {
                super.onResponse(data);
                if (null != data && data.isSuccess()) {
                    adapter.addDatas(data.getItems());
                    // e.g. a response for page 2 sets PAGE to 3 for the next pull-up.
                    PAGE = data.getPage() + 1;
                    mFrameView.delayShowContainer(true);
                    // Fewer than 20 items marks the last page, e.g. 12 items show the no-more
                    // footer.
                    if(data.getItems().size() < 20)
                        listView.setFooterShowNoMore();
                } else {
                    if (data != null && !data.isSuccess()) {
                        switch (data.getError_code()) {
                            // 200001 ends paging with the no_app text; 200005 shows the empty
                            // frame with the no_item text.
                            case 200001:
                                listView.setFooterShowNoMore();
                                listView.setLoadText(R.string.no_app);
                                break;
                            case 200005:
                                mFrameView.setEmptyShown(true);
                                mFrameView.setLoadInfo(R.string.no_item);
                                break;
                            default:
                                // Other server errors keep loaded rows and show an error footer
                                // plus the server's message; with no rows, the frame gets a retry
                                // action.
                                if (adapter.getCount() > 0) {
                                    listView.setFooterErrotShown();
                                    UtilsToast.toastShort(data.getMessage());
                                } else {
                                    mFrameView.setRepeatRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFrameView.setProgressShown(true);
                                            initUrl(catid, PAGE);
                                        }
                                    });
                                }
                                break;
                        }
                    } else {
                        // A null response is handled like a network failure, with a toast only
                        // when rows exist.
                        if (adapter.getCount() > 0) {
                            listView.setFooterErrotShown();
                            UtilsToast.toastShort(R.string.network_failure);
                        } else {
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameView.setProgressShown(true);
                                    initUrl(catid, PAGE);
                                }
                            });
                        }
                    }
                }
                // Every response, success or failure, stops the refresh animation.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // When exit is true the back arrow finishes the host activity; otherwise only this
                // fragment is removed.
                if (exit) {
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    UtilsFragment.newInstance().removeFragment(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down only logs, and PULL_FROM_END mode does not offer it.
        Log.e("down", "down");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.e("up", "up");
        // Pull-up loads the page stored in PAGE.
        initUrl(catid, PAGE);
    }

    @Override
    public void OnNavigation(int index, Bundle bundle) {

    }
}
