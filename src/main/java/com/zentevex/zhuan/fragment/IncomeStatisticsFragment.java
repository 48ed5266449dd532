/*
 * Runs the income statistics screen: a horizontal tab strip above a pager of four list pages, each
 * an IncomeStatisticsItmeFragment built with type 1 to 4, plus a header row whose column titles
 * follow the current page. Tab clicks and page swipes both lead into setView, which moves the
 * pager and the tab strip together and relabels the header. The starting page comes from the
 * "index" argument, so the fragment is meant to be built through instance. The action bar's back
 * control removes this fragment from its activity.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * 功能描述：收入统计
 */

public class  IncomeStatisticsFragment extends BaseFragment {

    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;

    @ViewInject(id = R.id.incom_list_id)
    private TextView incom_list_id;//当前滑动的页码对应的第二列标题
    @ViewInject(id = R.id.incom_list_id2)
    private TextView incom_list_id2;//当前滑动的页码对应的第三列标题
    @ViewInject(id = R.id.incom_list_name)
    private TextView incom_list_name;//当前滑动的页码对应的收入类型
    @ViewInject(id = R.id.incom_list_time)
    private TextView incom_list_time;//当前滑动的页码对应的时间

    @ViewInject(id = R.id.incom_csv)
    private ColumnHorizontalScrollView incom_csv;
    @ViewInject(id = R.id.vPager)
    private MyViewPager vPager;


    /**
     * Stores the starting pager position (0 to 3) under "index". initFragment reads it after the
     * views exist, so a fragment made with the plain constructor has no arguments to read.
     */
    public static IncomeStatisticsFragment instance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        IncomeStatisticsFragment f = new IncomeStatisticsFragment();
        f.setArguments(bundle);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incomestatistics, container, false);
        // Fills the ViewInject fields from this inflated view; onActivityCreated and everything it
        // calls rely on them being set.
        ViewHelper.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setTitleText(R.string.income_statistics);
        // Registering this fragment as the left-view listener sends the back image's clicks to
        // onClick below.
        action_bar.setLeftViewListener(this);
        action_bar.setTitleViewVisibility(false);

        // Must run after injection, because initFragment sets up the tab strip and pager through
        // the injected fields.
        initFragment();
    }

    /**
     * Position 0, 1 or 2 selects its own set of header titles, and any other value, including 3
     * for the fourth page, falls to the default set. Setting the pager item can fire
     * onPageSelected, which calls back in here with the same position and applies the same labels
     * again. The time title and the third column's visibility are reset on every call.
     */
    public void setView(int index){
        vPager.setCurrentItem(index);
        incom_csv.selectTab(index);
        incom_list_time.setText(R.string.time1);
        incom_list_id2.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                incom_list_name.setText(R.string.income_statistics1);
                incom_list_id.setText(R.string.income_statistics2);
                incom_list_id2.setText(R.string.income_statistics3);
                break;
            case 1:
                incom_list_name.setText(R.string.income_statistics4);
                incom_list_id.setText(R.string.income_statistics55);
                incom_list_id2.setText(R.string.income_statistics6);
                break;
            case 2:
                incom_list_name.setText(R.string.income_statistics7);
                incom_list_id.setText(R.string.income_statistics8);
                incom_list_id2.setText(R.string.income_statistics9);
                break;
            default:
                incom_list_name.setText(R.string.income_statistics10);
                incom_list_id.setText(R.string.income_statistics11);
                incom_list_id2.setText(R.string.income_statistics12);
                break;
        }
    }


    private void initFragment() {
        incom_csv.setbg(R.color.cffffff);
        // Each tab's tag must hold its position as text, because the click handler parses it with
        // Integer.parseInt before passing it to setView.
        incom_csv.set_view(App.widthPixels, 1, UtilsConstants.getIncom(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                setView(index);
            }
        });

        // Pager position p holds the list for income type p + 1, so position 0 loads type 1;
        // setView's header cases follow the same order.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(IncomeStatisticsItmeFragment.instance(1));
        list.add(IncomeStatisticsItmeFragment.instance(2));
        list.add(IncomeStatisticsItmeFragment.instance(3));
        list.add(IncomeStatisticsItmeFragment.instance(4));


        MyPagerAdapter mAdapetr = new MyPagerAdapter(getChildFragmentManager(), list);
        vPager.setAdapter(mAdapetr);
        // With four pages, a limit of 4 keeps every page alive off screen, so each list keeps what
        // it has loaded when the user swipes away and back.
        vPager.setOffscreenPageLimit(4);
        vPager.addOnPageChangeListener(pageListener);
        // The listener is attached before the start position is applied, so a non-zero start also
        // passes through onPageSelected.
        setView(getArguments().getInt("index"));
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip and header in step when the user swipes instead of tapping a
            // tab.
            setView(position);
        }
    };


    /**
     * This container requests no data itself; each child page loads its own list in its own
     * lazyLoad.
     */
    @Override
    protected void lazyLoad(boolean isVisibleToUser) {

    }

    @Override
    public void onClick(View v) {
        // Only the action bar's left view is handled, and it removes this fragment from the
        // activity through UtilsFragment.
        switch (v.getId()){
            case R.id.actionbar_left_view_click:
                UtilsFragment.newInstance().removeFragment(getActivity());
                break;
        }
    }

    @Override
    public void OnNavigation(int mark, Bundle bundle) {

    }
}
