/*
 * Hosts two AppFragment pages, index 1 and index 2, in a ViewPager below a column tab strip and an
 * action bar. Tapping a tab and swiping a page both move the pager and highlight the matching tab.
 * Navigation events 12 and 14 are passed on to both child pages, which reload their lists. The
 * back button in the action bar removes this screen.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.MyPagerAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.litener.OnNavigationLitener;
import com.zentevex.zhuan.utils.UtilsConstants;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.ColumnHorizontalScrollView;
import com.zentevex.zhuan.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AppViewPage_Fragment extends BaseFragment implements OnNavigationLitener {

	@ViewInject(click = true, id = R.id.app_bt)
	private View app_bt;
	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.app_ll)
	private View app_ll;
	@ViewInject(id = R.id.incom_csv)
	private ColumnHorizontalScrollView incom_csv;
	@ViewInject(id = R.id.vPager)
	private MyViewPager vPager;

	private List<Fragment> list;

	public static AppViewPage_Fragment instance() {
		return new AppViewPage_Fragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_incomestatistics_viewpager, container, false);
		ViewHelper.inject(this, view);
		return view;

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title();
		initFragment();
	}

	private void title() {
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setTitleText(R.string.forwarding_application2);
		action_bar.setLeftViewListener(this);
		action_bar.setTitleViewVisibility(false);
	}

	private void initFragment() {
		incom_csv.setbg(R.color.cffffff);
		incom_csv.set_view(App.widthPixels, 1, UtilsConstants.getApp(), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab view carries its position as its tag text, and the pager uses that
				// position directly.
				int tag_index1 = Integer.parseInt(v.getTag().toString());
				vPager.setCurrentItem(tag_index1);
				incom_csv.selectTab(tag_index1);
			}
		});
		// Pager position 0 holds tab index 1 and position 1 holds tab index 2; OnNavigation relies
		// on this order when it casts both entries.
		list = new ArrayList<Fragment>();
		list.add(AppFragment.instance(1));
		list.add(AppFragment.instance(2));
		MyPagerAdapter mAdapetr = new MyPagerAdapter(getChildFragmentManager(), list);
		vPager.setAdapter(mAdapetr);
		// 缓存的页面数量
		vPager.setOffscreenPageLimit(2);
		// With two pages and a limit of 2, neither child page is destroyed while the pager is
		// shown.
		vPager.setOnPageChangeListener(pageListener);
	}

	// 页卡滑动监听.
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// This keeps the tab strip in step when the user swipes instead of tapping a tab.
			vPager.setCurrentItem(position);
			incom_csv.selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void OnNavigation(int index, Bundle data) {
		// Only events 12 and 14 are passed on. The list is null until initFragment runs, and the
		// size check makes sure both entries exist before casting.
		if (index == 14 || index == 12) {
			if (list != null && list.size() > 1) {
				((OnNavigationLitener) list.get(0)).OnNavigation(index, data);
				((OnNavigationLitener) list.get(1)).OnNavigation(index, data);
			}
		}
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back view removes this fragment; the right text view opens IntroductionFragment on
		// top of it.
		case R.id.actionbar_left_view_click:
			UtilsFragment.newInstance().removeFragment(getActivity());
			break;
		case R.id.actionbar_right_text_click:
			UtilsFragment.newInstance().addFragment(getActivity(), IntroductionFragment.instance(), true);
			break;
		}

	}
}
