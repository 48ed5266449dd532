/*
 * Hosts four child pages in a swipeable pager under a horizontal tab strip. A bottom bar shows the
 * user's draw count, and its button opens ExchangeActivity. The starting page comes from the
 * "index" argument. Tab taps move the pager and page changes move the tab selection, which keeps
 * the two in step. OnNavigation forwards flags 16 and 17 to particular child pages by their
 * position in the list, and removes this fragment on flag 15.
 */
package com.zentevex.zhuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.ExchangeActivity;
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

/**
 * 夺宝首页
 */
public class IndianaViewPagerFragment extends BaseFragment {
	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.incom_csv)
	private ColumnHorizontalScrollView incom_csv;
	@ViewInject(id = R.id.vPager)
	private MyViewPager vPager;
	/**
	 * Child pages in tab order. OnNavigation addresses them by index 0 to 3, so this order must
	 * match both the tabs and those calls.
	 */
	private List<Fragment> list;
	@ViewInject(id = R.id.app_ll)
	private View app_ll;
	@ViewInject(click = true, id = R.id.app_bt)
	private TextView app_bt;
	@ViewInject(id = R.id.indiana_tv)
	private TextView indiana_tv;

	public static IndianaViewPagerFragment instance(int position) {
		IndianaViewPagerFragment fragment = new IndianaViewPagerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_incomestatistics_viewpager,
				container, false);
		ViewHelper.inject(this, view);
		// Makes the bottom bar visible and then fills in its texts.
		app_ll.setVisibility(View.VISIBLE);
		setduobao();
		return view;
	}

	private void setduobao(){
		app_bt.setText(R.string.indiana2);
		// Reads the draw count from the current user info. OnNavigation calls this again for flag
		// 16 without a bundle to refresh the count.
		indiana_tv.setText(App.getStr(R.string.indiana_tv, App.getUserInfo().getDraw_num()));
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setTitleText(R.string.title_indiana);
		action_bar.setLeftViewListener(this);
		action_bar.setTitleViewVisibility(false);
		initFragment();
	}

	private void initFragment() {
		incom_csv.setbg(R.color.cffffff);
		incom_csv.set_view(App.widthPixels, 1, UtilsConstants.getIndana(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tab view's tag holds its position as text, so a tag of "2" selects
						// the third page. A non-numeric tag would throw NumberFormatException.
						int position = Integer.parseInt(v.getTag().toString());
						vPager.setCurrentItem(position);
					}
				});

		list = new ArrayList<Fragment>();
		list.add(IndianaFragment1.instance());
		list.add(IndianaFragment2.instance());
		list.add(IndianaFragment3.instance());
		list.add(IndianaFragment4.instance());
		MyPagerAdapter mAdapetr = new MyPagerAdapter(
				getChildFragmentManager(), list);
		vPager.setAdapter(mAdapetr);
		// A limit of 4 keeps all four pages alive off screen, so the fragments in list stay
		// created and can receive OnNavigation calls.
		vPager.setOffscreenPageLimit(4);
		vPager.setOnPageChangeListener(pageListener);// viewpager监听事件
		// Starts on the page given in the arguments; getInt returns 0, the first page, when the
		// key is missing.
		vPager.setCurrentItem(getArguments().getInt("index"));
	}

	/**
	 * Viewpager切换监听
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab strip in step when the page changes by swiping.
			incom_csv.selectTab(position);// 滚动标题
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			UtilsFragment.newInstance().removeFragment(getActivity());
			break;
		case R.id.app_bt:
			Intent intent=new Intent(getActivity(), ExchangeActivity.class);
			intent.putExtra("index",2);
			// Started through the activity with request code 2, so the result is delivered to the
			// activity, not to this fragment.
			getActivity().startActivityForResult(intent,2);
			break;
		}
	}

	@Override
	public void OnNavigation(int flag, Bundle bundle) {
		// Flag 16 with a bundle goes only to the fourth page. Without a bundle it goes to pages
		// one, two and four and also refreshes the draw count. Flag 17 goes to pages three and
		// four. Each cast needs those child pages to implement OnNavigationLitener.
		if(flag==16){
			if(bundle!=null){
				((OnNavigationLitener) list.get(3)).OnNavigation(flag, bundle);
			}else {
				((OnNavigationLitener) list.get(0)).OnNavigation(flag, bundle);
				((OnNavigationLitener) list.get(1)).OnNavigation(flag, bundle);
				((OnNavigationLitener) list.get(3)).OnNavigation(flag, bundle);
				setduobao();
			}
		}else if(flag==17){
			((OnNavigationLitener) list.get(2)).OnNavigation(flag, bundle);
			((OnNavigationLitener) list.get(3)).OnNavigation(flag, bundle);
		}else if(flag==15){
			// Flag 15 closes this fragment; IndianaTaskFragment sends this flag after removing
			// itself.
			UtilsFragment.newInstance().removeFragment(getActivity());
		}
	}
}
