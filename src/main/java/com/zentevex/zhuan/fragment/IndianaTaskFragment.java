/*
 * Shows three starter tasks and a notice text, and colors and labels each task from completion
 * flags fetched from the server. onActivityCreated sets the title and calls seturl. The seturl
 * callback passes the notice and the three flags to setview. Any failure shows the loading string
 * and marks all three tasks incomplete. Tapping a task either closes this fragment and notifies
 * other fragments by flag, or opens the app trial pages; a navigation call with flag 12 fetches
 * the statuses again.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.GreenHandBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;

/**
 * 夺宝-免费夺宝币
 */
public class IndianaTaskFragment extends BaseFragment {
	@ViewInject(id = R.id.actionbar)
	private ActionBar actionBar;
	@ViewInject(click=true,id = R.id.greenhand_item1)
	private View greenhand_item1;
	@ViewInject(id = R.id.greenhand_item1tv)
	private TextView greenhand_item1tv;
	@ViewInject(click=true,id = R.id.greenhand_item2)
	private View greenhand_item2;
	@ViewInject(id = R.id.greenhand_item2tv)
	private TextView greenhand_item2tv;
	@ViewInject(click=true,id = R.id.greenhand_item3)
	private View greenhand_item3;
	@ViewInject(id = R.id.greenhand_item3tv)
	private TextView greenhand_item3tv;
	/**
	 * Notice text, filled with the server's news info or the loading string.
	 */
	@ViewInject(id = R.id.appren_guangbo)
	private TextView appren_guangbo;
	public static IndianaTaskFragment instance() {
		return new IndianaTaskFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_indianatask, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title();
		seturl();
	}

	private void title() {
		actionBar.setTitleText("免费夺宝币");
		actionBar.addLeftImageView(R.drawable.back);
		actionBar.setLeftViewListener(this);
	}

	/**
	 * 获取新手任务的完成情况
	 */
	public void seturl(){
		// Runs at creation and again whenever OnNavigation receives flag 12; each call overwrites
		// the request field.
		String url = UtilsUrl.getUsertask();
		request = HttpManager.getGson(url, GreenHandBean.class, null,
				new SimpleRequestCallback<GreenHandBean>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logout.log("getUsertask:" + error.toString());
						// A network error leaves the loading string as the notice and shows every
						// task as not done, the same as an unsuccessful or null response.
						setview(App.getStr(R.string.loading), false, false, false);
					}

					@Override
					public void onResponse(GreenHandBean response) {
						super.onResponse(response);
						if (response != null) {
							if (response.isSuccess()) {
								// A status counts as done only when it is exactly the string "1";
								// any other value, null included, gives false.
								setview(response.getItems().getNews_info(), "1".equals(response.getItems().getShare_status()), "1".equals(response.getItems().getTaste_status()), "1".equals(response.getItems().getPupil_status()));
							} else {
								setview(App.getStr(R.string.loading), false, false, false);
							}
						} else {
							setview(App.getStr(R.string.loading), false, false, false);
						}
					}
				});
	}

	/**
	 * 设置任务完成情况控件状态
	 */
	private void setview(String ggtext,boolean itme1,boolean itme2,boolean itme3){
		// Each flag chooses both the label and the color of its row, so all three rows are reset
		// on every call. For example, the flags (true, false, false) mark only the first row as
		// done.
		greenhand_item1tv.setText(itme1?R.string.yiwancheng:R.string.to_complete);
		greenhand_item2tv.setText(itme2?R.string.yiwancheng:R.string.to_complete);
		greenhand_item3tv.setText(itme3?R.string.yiwancheng:R.string.to_complete);
		greenhand_item1tv.setTextColor(App.getResourcesColor(itme1?R.color.ceb6360:R.color.c5cacee));
		greenhand_item2tv.setTextColor(App.getResourcesColor(itme2?R.color.ceb6360:R.color.c5cacee));
		greenhand_item3tv.setTextColor(App.getResourcesColor(itme3?R.color.ceb6360:R.color.c5cacee));
		appren_guangbo.setText(ggtext);
	}
	@Override
	protected void lazyLoad(boolean isVisibleToUser) {}

	@Override
	public void OnNavigation(int flag, Bundle bundle) {
		// Only flag 12 is handled: it refreshes the task statuses; every other flag is ignored.
		if(flag==12){
			seturl();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				UtilsFragment.newInstance().removeFragment(getActivity());
				break;
			case R.id.greenhand_item1:
				// Ignored when UtilsToast.isFastClick reports a rapid repeat tap.
				if(!UtilsToast.isFastClick()){
					// Closes this page first, then sends flag 1 to Fragment_Placeholder.
					UtilsFragment.newInstance().removeFragment(getActivity());
					UtilsFragment.newInstance().notifyAction(getActivity(), Fragment_Placeholder.class, 1, null);
				}
				break;
			case R.id.greenhand_item2:
				// The app trial task is done in the app trial list.
				if(!UtilsToast.isFastClick()){
					// Opens the trial pages through addFragment without removing this fragment
					// first.
					UtilsFragment.newInstance().addFragment(getActivity(), AppViewPage_Fragment.instance(), true);
				}
				break;
			case R.id.greenhand_item3:
				// Removes this page and sends flag 15 to three fragments. IndianaViewPagerFragment
				// handles 15 by removing itself as well.
				UtilsFragment.newInstance().removeFragment(getActivity());
				UtilsFragment.newInstance().notifyAction(getActivity(), IndianaViewPagerFragment.class, 15, null);
				UtilsFragment.newInstance().notifyAction(getActivity(), IndianaInfoFragment.class, 15, null);
				UtilsFragment.newInstance().notifyAction(getActivity(), Fragment_Placeholder.class, 15, null);
				break;
		}
	}

}
