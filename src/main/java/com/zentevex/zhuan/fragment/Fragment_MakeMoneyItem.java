/*
 * Shows a paged article list for one category id taken from the arguments. The list loads the
 * first time the fragment becomes visible, again on pull-down from page 1, and on pull-up for the
 * next page keyed by the last article id. loadData fetches through HttpManager; a successful
 * response builds or updates the HomeListAdapter through initAdapterData, while errors and empty
 * results switch LoadingFrameView or the list footer to a retry or empty state. adInsert splices
 * cached native ads from the shared App.mNativeResponse list into each batch and removes the ads
 * it uses. mPage holds the page number the server last returned, and request holds the latest
 * call, which lazyLoad cancels before reloading.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.ad.util.BaiduNativeUtils;
import com.zentevex.zhuan.adapter.HomeListAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.Article;
import com.zentevex.zhuan.bean.ArticleItem;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;

public class Fragment_MakeMoneyItem extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(id = R.id.fv_frame)
    protected LoadingFrameView mFrameView;
    @ViewInject(id = R.id.prlv_listview)
    protected PullToRefreshListView2 mListView;
    private HomeListAdapter adapter;
    /**
     * Starts at 1 and is replaced by response.getPage() on each success; pull-up sends it back as
     * the page to load.
     */
    protected int mPage = 1;
    /**
     * Category id read from the arguments in onCreateView; OnNavigation has a parameter with the
     * same name, hence this.id there.
     */
    private int id;

    /**
     * The category id travels in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static Fragment_MakeMoneyItem instance(int id) {
        Fragment_MakeMoneyItem mme = new Fragment_MakeMoneyItem();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        mme.setArguments(bundle);
        return mme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_makemoneyitem, container, false);
        ViewHelper.inject(this, rootView);
        id = getArguments().getInt("id");
        // The frame starts in its progress state and switches to content, empty or retry once
        // loadData gets an answer.
        mFrameView.setProgressShown(true);
        mListView.setFooterShowNoMore();
        return rootView;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnNavigation(int id, Bundle bundle) {
        //测试是否需要设置页面
        if (this.id == 0 && (adapter == null || adapter.getCount() <= 0) && mFrameView != null) {
            mFrameView.setProgressShown(true);
            loadData(this.id, 1, null, null);
        }
    }

    @Override
    protected void lazyLoad(boolean isVisible) {
        // adapter stays null until the first successful load, so each time the fragment becomes
        // visible before then the load is tried again. Pull-to-refresh stays disabled until a
        // success sets Mode.BOTH.
        if (isVisible && adapter == null) {
            // Cancels the previous pending request before starting a new first-page load.
            if (request != null) {
                HttpManager.mQueue.cancelAll(request);
            }
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mListView.setOnRefreshListener(this);
            loadData(this.id, 1, null, null);
        }
    }

    private void loadData(final int catid, final int page, final String articleId, final String action) {
        // The first page passes a null cursor and a null action; pull-up passes the last article
        // id and "up".
        String url = UtilsUrl.getCategoryList(catid, page, articleId, action);
        request = HttpManager.getGson(url, ArticleItem.class, null, new SimpleRequestCallback<ArticleItem>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // With nothing listed, the whole frame offers a retry that repeats the same call
                // with the same arguments.
                if (adapter == null || adapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mFrameView.setProgressShown(true);
                            loadData(catid, page, articleId, action);
                        }
                    });
                } else if (mListView != null) {
                    // When items are already listed, only the footer shows the error, so the list
                    // stays visible.
                    if (adapter.getCount() > 0) {
                        mListView.setFooterErrotShown();
                    } else {
                        mFrameView.setContainerShown(true);
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadData(catid, page, articleId, action);

                            }
                        });
                    }
                }
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(ArticleItem response) {
                super.onResponse(response);
                // A successful response also stores the share URL globally in App.WXYuMing.
                if (response != null && response.isSuccess()) {
                    App.WXYuMing = response.getWx_share_url();
                    initAdapterData(action, response.getItems());
                    mFrameView.delayShowContainer(true);
                    mPage = response.getPage();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mListView.setFooterShown(true);

                } else if (adapter == null || adapter.isEmpty()) {
                    mFrameView.setEmptyShown(true);
                    mFrameView.setEmptyListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(catid, page, articleId, action);

                        }
                    });
                } else {
                    mListView.setFooterShowNoMore();
                }
                mListView.onRefreshComplete();
            }
        });

    }

    /**
     * The first data creates the adapter and its click handler, an "up" action appends to the end,
     * and any other action clears the list and replaces it. Each branch then calls
     * BaiduNativeUtils.fetchBaiDuAd after adInsert has used ads from App.mNativeResponse.
     */
    private void initAdapterData(String action, ArrayList<Article> channelItem) {
        if (getActivity() == null || channelItem == null) {
            return;
        }
        if (adapter == null) {
            adapter = new HomeListAdapter(getActivity(), adInsert(channelItem));
            adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
                @Override
                public void onArticleClick(View view, Article article) {
                    // item_type 2 marks an ad row made by adInsert, and its click goes to the
                    // native response; any other row opens the detail screen with the article
                    // passed as a Parcelable.
                    if (2 == article.item_type) {//广告点击
                        if (article.nativeResponse != null) {
                            article.nativeResponse.handleClick(view);
                        }
                    } else {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("actionBarTitle", App.getStr(R.string.article_title));
                        mBundle.putParcelable("article", article);
                        MoreActivity.toActivity(getActivity(), ArticleDetailFragmentNew.class, mBundle);
                    }
                }

                @Override
                public void delete(View view, int pos, Article article) {

                }
            });
            mListView.setAdapter(adapter);
            mListView.setLoadText("每日9时 ; 13时 ; 19时更新全网最热文章");
            mListView.setFooterShown(true);
            BaiduNativeUtils.fetchBaiDuAd(getActivity());
        } else if (!TextUtils.isEmpty(action) && "up".equals(action)) {
            adapter.addFootData(adInsert(channelItem));
            BaiduNativeUtils.fetchBaiDuAd(getActivity());
        } else {
            adapter.clear();
            adapter.swrpDatas(adInsert(channelItem));
            BaiduNativeUtils.fetchBaiDuAd(getActivity());
        }
    }

    /**
     * Inserts one ad per 4 articles, limited by the number of cached ads, at indexes 4, 9, 14 and
     * so on. Each later index adds 5 because the list has already grown by the earlier ads, so
     * every ad follows 4 articles. For example, 10 articles and 3 ads give maxNumber 2 and put ads
     * at 4 and 9 in a 12-item list. The input list is changed in place and returned.
     */
    private ArrayList<Article> adInsert(ArrayList<Article> channelItem) {
        int num = 4;
        if (channelItem == null) {
            return null;
        }
        if (getActivity() == null) {
            return channelItem;
        }

        // Returns the list unchanged when one or no ads are cached, so a single cached ad is never
        // inserted.
        if (App.mNativeResponse == null || App.mNativeResponse.size() <= 1) return channelItem;
        int maxNumber = channelItem.size() / num;
        int maxInsert;
        if (maxNumber <= App.mNativeResponse.size()) {
            maxInsert = maxNumber;
        } else {
            maxInsert = App.mNativeResponse.size();
        }

        int prex = 0;
        for (int i = 0; i < maxInsert; i++) {
            if (i == 0) {
                prex = num;
            } else {
                prex = prex + num + 1;
            }
            Logout.log("百度信息流分栏:开始插入广告，位置=" + prex);
            // Ads are taken from the front of the shared list and removed, so each ad appears in
            // only one batch.
            Article article = new Article(App.mNativeResponse.get(0));
            article.item_type = 2;
            channelItem.add(prex, article);
            App.mNativeResponse.remove(0);
        }
        return channelItem;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(id, 1, null, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up only loads with more than 10 items, else it just ends. The last article id is
        // the paging cursor.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() > 10) {
            Article data = adapter.getItems().get(adapter.getCount() - 1);
            // If the last row is an ad or has no id, the one before it is used instead; with more
            // than 10 items that row exists.
            if (data.id == null || data.nativeResponse != null) {
                data = adapter.getItems().get(adapter.getCount() - 2);
            }
            loadData(id, mPage, data.id, "up");
        } else {
            mListView.onRefreshComplete();
        }
    }
}
