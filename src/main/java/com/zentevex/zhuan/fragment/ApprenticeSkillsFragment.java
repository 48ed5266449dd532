/*
 * Shows a static page from a layout, with an action bar that has a title and a back button. The
 * back button removes this fragment, and the screen loads nothing when it becomes visible or
 * receives a navigation event.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.ActionBar;

public class ApprenticeSkillsFragment extends BaseFragment {
	@ViewInject(id = R.id.actionbar)
	private ActionBar actionBar;

	public static ApprenticeSkillsFragment instance() {
		return new ApprenticeSkillsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apprenticeskills, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.setTitleText(R.string.appren_bt1);
		actionBar.addLeftImageView(R.drawable.back);
		// The left view's clicks go to onClick, which matches them by the
		// actionbar_left_view_click id.
		actionBar.setLeftViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back view is handled, and it removes this fragment.
		case R.id.actionbar_left_view_click:
			UtilsFragment.newInstance().removeFragment(getActivity());
			break;
		}
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {

	}

	@Override
	public void OnNavigation(int index, Bundle data) {

	}
}
