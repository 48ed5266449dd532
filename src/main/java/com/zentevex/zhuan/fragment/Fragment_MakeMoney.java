/*
 * Earnings tab that builds a column bar and a pager from the same list of columns, one
 * Fragment_MakeMoneyItem per column id. Tab taps and page swipes each update the other, so the
 * highlighted tab follows the current page. Navigation actions from the host are forwarded to
 * every page.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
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
import com.zentevex.zhuan.bean.NewsClassify;
import com.zentevex.zhuan.litener.OnNavigationLitener;
import com.zentevex.zhuan.utils.UtilsConstants;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.ColumnHorizontalScrollView;
import com.zentevex.zhuan.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页第 2 个标签“赚钱”：文章分类（UtilsConstants.getMake）做标签，每页一个 Fragment_MakeMoneyItem
 */
public class Fragment_MakeMoney extends BaseFragment {

	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.incom_csv)
	private ColumnHorizontalScrollView incom_csv;
	@ViewInject(id = R.id.vPager)
	private MyViewPager vPager;

	/**
	 * Pages in column order, so index i matches tab i; it stays null until initFragment runs.
	 */
	private List<Fragment> list;

	public static Fragment_MakeMoney instance() {
		return new Fragment_MakeMoney();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_makemoney, container, false);
		// Fills the @ViewInject fields from the inflated view; they stay null until this runs.
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The injected views are used here, after onCreateView has filled them.
		action_bar.setTitleText(R.string.home_02);
		initFragment();
	}

	private void initFragment() {
		List<NewsClassify> classifies = UtilsConstants.getMake();
		incom_csv.setbg(R.color.cffffff);
		// 标签的 tag 是页码
		incom_csv.set_view(App.widthPixels, 3, classifies, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// parseInt throws NumberFormatException if a tab's tag is not a number.
				int index = Integer.parseInt(v.getTag().toString());
				vPager.setCurrentItem(index);
				// onPageSelected also selects the tab when setCurrentItem changes the page, so the
				// same index may be selected twice.
				incom_csv.selectTab(index);
			}
		});
		list = new ArrayList<Fragment>();
		for (NewsClassify classify : classifies) {
			list.add(Fragment_MakeMoneyItem.instance(classify.getId()));
		}
		// The child fragment manager ties the pages to this fragment's lifecycle.
		vPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), list));
		// Keeps one page on each side of the current one alive.
		vPager.setOffscreenPageLimit(1);
		vPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				incom_csv.selectTab(position);
			}
		});
	}

	@Override
	protected void lazyLoad(boolean isVisible) {
		// 每个分类页在自己可见时加载
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void OnNavigation(int id, Bundle bundle) {
		// 刷新等动作转给各分类页
		if (list != null) {
			// Every page must implement OnNavigationLitener, or this cast throws
			// ClassCastException; before initFragment the null list skips forwarding.
			for (Fragment fragment : list) {
				((OnNavigationLitener) fragment).OnNavigation(id, bundle);
			}
		}
	}
}
