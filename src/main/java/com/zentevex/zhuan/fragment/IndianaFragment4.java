/*
 * Shows the signed-in user's own entry records in a pull-to-refresh list, paged by the last_time
 * of the final row. The first time the fragment becomes visible, lazyLoad sets up the list, the
 * paging listener, the item click handler and the adapter. url then fetches a page and either
 * replaces or extends the rows. Tapping a row opens its detail screen when App.isSign allows it.
 * OnNavigation reloads everything on index 16, and on index 17 it sets the isshow flag of matching
 * rows.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.Adapter_Indiana4;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.My_listsBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 我的夺宝记录Fragment
 */
public class IndianaFragment4 extends BaseFragment {
  
  @ViewInject(id = R.id.incom_listview2)
  private PullToRefreshListView2 incom_listview;
  /**
   * Null until the fragment is first shown; lazyLoad and OnNavigation both use it to tell whether
   * setup has happened.
   */
  private Adapter_Indiana4 adapter;
  @ViewInject(id = R.id.fv_frame)
  private LoadingFrameView mFrameView;
  /**
   * Replaced by a first-page reply and extended by later pages; the click handler indexes into it
   * by row position.
   */
  private List<My_listsBean.My_listsInfo> list;

  public static IndianaFragment4 instance() {
    return new IndianaFragment4();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_indiana1, container, false);
    ViewHelper.inject(this, rootView);
    // Progress stays up until a reply puts rows on screen.
    mFrameView.setProgressShown(true);
    return rootView;
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  protected void lazyLoad(boolean isVisibleToUser) {
    if (isVisibleToUser) {
      if (adapter == null) {
        // Pulling is disabled until a load that returns rows switches it to both directions.
        incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        incom_listview.setFooterShowNoMore();
        incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
          @Override
          public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            url(null);
          }

          @Override
          public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The cursor here is the last row's last_time, not an id; an empty list or a running
            // refresh skips the request.
            if (list.size() <= 0)
              return;
            if (incom_listview.isRefreshing())
              return;
            url(list.get(list.size() - 1).getLast_time());
          }
        });
        incom_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the pull-to-refresh header
            int i = position - 1;
            // The detail screen opens with the row's id and stage number only when
            // App.isSign(getActivity(), true) returns true; for example, tapping the first data
            // row gives position 1, so i is 0.
            if (App.isSign(getActivity(), true)) {
              UtilsFragment.newInstance().addFragment(
                      getActivity(),
                      IndianaInfoFragment.instance(list.get(i).getId(), list.get(i).getStage_num()),
                      true);
            }
          }
        });
        // These steps run once, guarded by adapter being null.
        mFrameView.setProgressShown(true);
        list = new ArrayList<My_listsBean.My_listsInfo>();
        adapter = new Adapter_Indiana4(getActivity());
        incom_listview.setAdapter(adapter);
      }
      // Runs on the first visit, or on a return after an empty or failed load.
      if (list.size() <= 0) {
        mFrameView.setProgressShown(true);
        url(null);
      }
    }
  }

  /**
   * last_sid carries a last_time value; null asks for the first page.
   */
  private void url(final String last_sid) {
    Map<String, TreeMap<String, String>> map = UtilsUrl.postMy_lists(last_sid);
    Iterator<String> it = map.keySet().iterator();
    while (it.hasNext()) {
      String urls = it.next();
      // One POST is sent for each URL key with its parameters; request ends up holding the last
      // one.
      request = HttpManager.postGson(urls, My_listsBean.class, map.get(urls),
              new SimpleRequestCallback<My_listsBean>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                  Logout.log("postMy_lists:" + error.toString());
                  incom_listview.setFooterShowNoMore();
                  incom_listview.onRefreshComplete();
                  // Errors keep any rows already shown and enable pulling; with no rows, the
                  // frame's retry shows progress and reloads from the start.
                  if (list.size() > 0) {
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                  } else
                    mFrameView.setRepeatRunnable(new Runnable() {
                      @Override
                      public void run() {
                        mFrameView.setProgressShown(true);
                        url(null);
                      }
                    });
                }

                @Override
                public void onResponse(My_listsBean bean) {
                  super.onResponse(bean);
                  if (bean != null) {
                    if (bean.isSuccess()) {
                      // A null cursor means a fresh load, so the reply replaces the rows;
                      // otherwise it is appended.
                      if (last_sid == null) {
                        list = bean.getItems();
                      } else {
                        list.addAll(bean.getItems());
                      }
                      adapter.notifyDataSetChanged(list);
                      incom_listview.setFooterShown(true);
                    } else {
                      // Both branches switch the footer to its no-more state; only error code
                      // "200001" skips the toast, and any other failure shows the server's
                      // message.
                      if ("200001".equals(bean.getError_code())) {
                        incom_listview.setFooterShowNoMore();
                      } else {
                        incom_listview.setFooterShowNoMore();
                        UtilsToast.toastShort(bean.getMessage());
                      }
                    }
                  } else {
                    // A null reply shows the network failure string as a toast.
                    incom_listview.setFooterShowNoMore();
                    UtilsToast.toastShort(R.string.network_failure);
                  }
                  incom_listview.onRefreshComplete();
                  // This is decided after every reply: with rows, the content is shown; with none,
                  // the empty view appears and tapping it reloads the first page.
                  if (list.size() > 0) {
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                  } else {
                    mFrameView.setEmptyShown(true);
                    mFrameView.setEmptyListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        url(null);
                      }
                    });
                  }
                }
              });
    }
  }

  @Override
  public void OnNavigation(int index, Bundle indiana) {
    // Index 16 reloads from the first page, but only once the fragment is attached and set up.
    if (index == 16) {
      if (isAdded() && adapter != null) {
        mFrameView.setProgressShown(true);
        url(null);
      }
    } else if (index == 17) {
      if (isAdded() && adapter != null) {
        // Index 17 needs a non-null bundle; a missing key gives null, which matches no row.
        String gid = indiana.getString("gid");
        String qishu = indiana.getString("qishu");
        // Every row with that id and stage number whose status is 3 gets isshow "1"; the loop does
        // not stop at the first match and redraws after each one.
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i).getId().equals(gid) && list.get(i).getStage_num().equals(qishu)
                  && list.get(i).getStatus() == 3) {
            list.get(i).setIsshow("1");
            adapter.notifyDataSetChanged(list);
          }
        }
      }
    }
  }
}
