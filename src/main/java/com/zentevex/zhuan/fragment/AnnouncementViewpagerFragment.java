/*
 * Puts three announcement lists in a ViewPager under a horizontal tab strip, with a back button
 * and a right text button in the action bar. Tapping a tab moves the pager and swiping the pager
 * highlights the tab, so both stay on the same position. The pages are created with indexes 1, 2
 * and 3, while tab and page positions count from 0.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.MyPagerAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.utils.UtilsConstants;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.ColumnHorizontalScrollView;
import com.zentevex.zhuan.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementViewpagerFragment extends BaseFragment {
	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	@ViewInject(id=R.id.view_pager)
	private MyViewPager vPager;
	@ViewInject(id=R.id.incom_csv)
	private ColumnHorizontalScrollView incom_csv;//标题

	public static AnnouncementViewpagerFragment instance() {
		return new AnnouncementViewpagerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_system_info, container, false);
		ViewHelper.inject(this, rootview);
		return rootview;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title();
		initFragment();
	}

	private void title() {
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setTitleText(R.string.announcement_title);
		action_bar.setLeftViewListener(this);
		
		action_bar.addRightTextView(R.string.announcement_right);
		action_bar.setRightTextListener(this);
	}

	private void initFragment() {
		incom_csv.setbg(R.color.cffffff);
		// Each tab view's tag holds its position as text; the listener parses it back to an int to
		// move the pager and highlight the tab.
		incom_csv.set_view(App.widthPixels, 1, UtilsConstants.getAnnouncement(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = Integer.parseInt(v.getTag().toString());
				vPager.setCurrentItem(index);
				incom_csv.selectTab(index);
			}
		});
		
		List<Fragment>listf = new ArrayList<Fragment>();
		listf.add(AnnouncementFragment.instance(1));
		listf.add(AnnouncementFragment.instance(2));
		listf.add(AnnouncementFragment.instance(3));
		// Pages are added through the child fragment manager, so this fragment owns them.
		MyPagerAdapter mAdapetr = new MyPagerAdapter(getChildFragmentManager(), listf);
		vPager.setAdapter(mAdapetr);
		// A limit of 3 keeps all three pages alive, so their loaded lists survive tab switches.
		vPager.setOffscreenPageLimit(3);
		vPager.setOnPageChangeListener(pageListener);
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			UtilsFragment.newInstance().removeFragment(getActivity());
			break;
		// The right text button opens ExchangeRulesFragment through UtilsFragment.
		case R.id.actionbar_right_text_click:
			UtilsFragment.newInstance().addFragment(getActivity(), ExchangeRulesFragment.instance(), true);
			break;
		}
	}
	
	@Override
	public void OnNavigation(int position, Bundle bundle) {

	}
	
	/**
	 * Only onPageSelected acts: it highlights the tab at the new position, which keeps the strip
	 * in step with swipes.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			vPager.setCurrentItem(position);
			incom_csv.selectTab(position);
		}
	};
}
