/*
 * Shows the announcements for the index given to instance, loading them one page at a time. The
 * first time the fragment becomes visible, lazyLoad builds the adapter and the pull listeners,
 * then fetches the first page if nothing is held. url(id) asks for the page after that
 * announcement id, or the first page when id is null. Replies replace or extend the list, and the
 * LoadingFrameView switches between progress, content, retry and empty views depending on whether
 * any items are held.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.Adapter_Announcement;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.AnnouncenBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.LoadingFrameView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 * 
 */
public class AnnouncementFragment extends BaseFragment{
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;
	@ViewInject(id=R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	private Adapter_Announcement adapter;
	private int index;//要刷新第几项
	/**
	 * Null until the first visible lazyLoad. It holds every loaded item, and the last item's id is
	 * the cursor for the next page.
	 */
	private List<AnnouncenBean.AnnouncenInfo>list;
	public static AnnouncementFragment instance(int index){
		AnnouncementFragment newfragment = new AnnouncementFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		newfragment.setArguments(bundle);
		return newfragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.layout_list, container, false);
		ViewHelper.inject(this, rootview);
		mFrameView.setProgressShown(true);
		// instance() stores index in the arguments; a fragment created without them has no
		// arguments to read here.
		index = getArguments().getInt("index");
		return rootview;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
		if(isVisibleToUser){
			// Setup runs only once, because a non-null adapter means the listeners are already
			// attached.
			if(adapter==null){
				incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);//隐藏头加载
				incom_listview.setFooterShowNoMore();//不显示尾 加载
				incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						url(null);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull-up is ignored during a refresh, and on an empty list, which has
						// no last id to page from.
						if(!incom_listview.isRefreshing()){
							if(list.size()>0){
								url(list.get(list.size()-1).getId());
							}
						}
					}
				});
				
				incom_listview.setFooterTryListener(new Runnable() {
					
					@Override
					public void run() {
						if(list.size()>0){
							url(list.get(list.size()-1).getId());
						}
					}
				});
				adapter = new Adapter_Announcement(getActivity());
				incom_listview.setAdapter(adapter);
			}
			
			// Fetches only when nothing is held, so returning to this page keeps the loaded items
			// without a new request.
			if(list==null||list.size()<=0){
				mFrameView.setProgressShown(true);
				list = new ArrayList<AnnouncenBean.AnnouncenInfo>();
				url(null);
			}
		}
	}
	
	private void url(final String id){
		// For example, url(null) asks for the first page; if the last item's id is "57", url("57")
		// asks for the page after it.
		String url = UtilsUrl.getAnnouncen(index,id);
		HttpManager.getGson(url, AnnouncenBean.class, null,new SimpleRequestCallback<AnnouncenBean>(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// On error, the footer stops offering more. With items already shown the list
				// stays visible; otherwise the frame gets a retry action that reloads the first
				// page.
				incom_listview.setFooterShowNoMore();
				incom_listview.onRefreshComplete();
				if (list.size() > 0) {
					incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
					mFrameView.delayShowContainer(true);
				} else {
					mFrameView.setRepeatRunnable(new Runnable() {
						@Override
						public void run() {
							mFrameView.setProgressShown(true);
							url(null);
						}
					});
				}
			}
			@Override
			public void onResponse(AnnouncenBean response) {
				super.onResponse(response);
				if(response!=null){
					if(response.isSuccess()){
						// A null id means the first page, so the list is replaced rather than
						// extended.
						if(id == null){
							list = response.getItems();
						}else{
							list.addAll(response.getItems());
						}
						adapter.notifyDataSetChanged(list);
						incom_listview.setFooterShown(true);
					}else{
						// Error code "200001" ends paging without a message; any other error also
						// ends paging and shows the server message.
						if("200001".equals(response.getError_code())){
							incom_listview.setFooterShowNoMore();
						}else{
							incom_listview.setFooterShowNoMore();
							UtilsToast.toastShort(response.getMessage());
						}
					}
				}else{
					incom_listview.setFooterShowNoMore();
					UtilsToast.toastShort(R.string.network_failure);
				}
				
				incom_listview.onRefreshComplete();
				// Pull in both directions is turned on only once items exist. An empty list
				// instead shows the empty view, whose button reloads the first page.
				if (list.size() > 0) {
					incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
					mFrameView.delayShowContainer(true);
				} else {
					mFrameView.setEmptyShown(true);
					mFrameView.setEmptyListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {// 空白页按钮点击
							url(null);
						}
					});
				}
			}});
	}
	@Override
	public void OnNavigation(int position, Bundle bundle) {
	}
	
}
