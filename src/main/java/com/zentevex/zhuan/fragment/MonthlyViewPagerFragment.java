/*
 * Hosts three ranking tabs in a view pager under an action bar with a back button. onCreateView
 * injects the views, then onActivityCreated sets up the action bar and calls initFragment.
 * initFragment builds the tab strip and one MonthlyListFragment for each ranking index 1, 2 and 3,
 * placed at pages 0, 1 and 2. Both tab taps and page swipes call selectTab, which keeps the strip
 * and the pager on the same position.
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
import com.zentevex.zhuan.utils.UtilsConstants;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.ColumnHorizontalScrollView;
import com.zentevex.zhuan.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MonthlyViewPagerFragment extends BaseFragment {
    @ViewInject(id = R.id.incom_csv)
    private ColumnHorizontalScrollView incom_csv;
    @ViewInject(id = R.id.vPager)
    private MyViewPager vPager;

    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;


    private List<Fragment> list;

    public static MonthlyViewPagerFragment instance() {

        return new MonthlyViewPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_incomestatistics_viewpager, container, false);
        ViewHelper.inject(MonthlyViewPagerFragment.this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title();
        initFragment();
    }

    private void title() {
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(MonthlyViewPagerFragment.this);
        action_bar.setTitleText(R.string.monthly_list);
    }

    private void initFragment() {
        incom_csv.setbg(R.color.cffffff);
        // Each tab's tag holds its position; a tap parses the tag as an int and moves both the
        // pager and the strip to that position.
        incom_csv.set_view(App.widthPixels, 1, UtilsConstants.getTop(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                vPager.setCurrentItem(index);
                incom_csv.selectTab(index);
            }
        });
        list = new ArrayList<>();
        list.add(MonthlyListFragment.instance(1));
        list.add(MonthlyListFragment.instance(2));
        list.add(MonthlyListFragment.instance(3));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        MyPagerAdapter mAdapetr = new MyPagerAdapter(getChildFragmentManager(), list);
        vPager.setAdapter(mAdapetr);
        // A limit of 3 covers every page's neighbours among the three tabs, so the fragments of
        // all three tabs stay alive while swiping.
        vPager.setOffscreenPageLimit(3);
        vPager.setOnPageChangeListener(pageListener);
    }

    @Override
    protected void lazyLoad(boolean visible) {

    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe moves the strip's selected tab to match the new page.
            vPager.setCurrentItem(position);
            incom_csv.selectTab(position);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // The back icon removes this fragment from the activity.
                UtilsFragment.newInstance().removeFragment(getActivity());
                break;
        }
    }

    @Override
    public void OnNavigation(int index, Bundle bundle) {

    }
}
