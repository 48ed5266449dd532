/*
 * Hosts an app-offers wall from the Baidu ads SDK below an action bar with a back button.
 * onActivityCreated sets up the bar and then calls initView. initView registers the current user's
 * id with OffersManager and adds an OffersView to ll_baidu_main, filling it. Back removes the
 * fragment.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.OffersView;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.ActionBar;

public class Fragment_BaiduWall extends Fragment implements View.OnClickListener {
	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(id = R.id.ll_baidu_main)
	private LinearLayout ll_baidu_main;

	private OffersView ov;

	public static Fragment instance() {
		return new Fragment_BaiduWall();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baidu_wall, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.setTitleText(R.string.app_name);
		actionBar.addLeftImageView(R.drawable.back);
		actionBar.setLeftViewListener(this);
		initView();
	}

	private void initView() {
		// This needs getView() to be non-null, so it can only run after onCreateView has returned
		// the view. The user id comes from App.getUserInfo().
		OffersManager.setUserName(getView().getContext(), App.getUserInfo().getUserid());
		ov = new OffersView(getView().getContext(), false, "YOUR_BAIDU_APP_ID");
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);

		rllp.addRule(RelativeLayout.BELOW, 100);

		ll_baidu_main.addView(ov, rllp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				UtilsFragment.newInstance().removeFragment(getActivity());
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the fragment's reference to the wall view when the fragment is destroyed.
		ov = null;
	}
}
