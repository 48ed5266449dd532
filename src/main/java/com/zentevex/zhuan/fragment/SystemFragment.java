/*
 * Hosts two system-message lists in a ViewPager under a horizontal tab strip, with back and
 * consulting buttons in the action bar. instance stores a catid argument, and onActivityCreated
 * reads it, defaulting to 1. initFragment builds the tabs and pages and opens page catid - 1. Tab
 * clicks and page swipes both update the pager and the highlighted tab, so the two stay in step.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.MyPagerAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.utils.UtilsConstants;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息切换页面
 *
 */
public class SystemFragment extends Fragment implements View.OnClickListener {

    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;

    @ViewInject(id = R.id.view_pager)
    private ViewPager view_pager;

    @ViewInject(id = R.id.incom_csv)
    private ColumnHorizontalScrollView incom_csv;

    private List<Fragment> list;

    public static SystemFragment instance(int catid) {
        SystemFragment fragment = new SystemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("catid", catid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_system_info, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments or a stored -1, catid stays 1, which opens the first page; catid 2
        // opens the second.
        int catid = 1;
        if (bundle != null && bundle.getInt("catid") != -1) {
            catid = bundle.getInt("catid");
        }
        action_bar.setTitleText(R.string.system_message);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(this);
        action_bar.addRightTextView(R.string.consulting);
        action_bar.setRightTextListener(this);
        initFragment(catid);
    }

    private void initFragment(int catid) {
        incom_csv.setbg(R.color.cffffff);
        // The tab strip uses the full screen width from App.widthPixels.
        incom_csv.set_view(App.widthPixels, 1, UtilsConstants.getSystemInfoTitle(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tab view's tag holds its position as text; it drives both the pager
                        // page and the tab highlight.
                        int tag = Integer.parseInt(v.getTag().toString());
                        view_pager.setCurrentItem(tag);
                        incom_csv.selectTab(tag);
                    }
                });
        list = new ArrayList<>();
        // The values 2 and 3 become each list's catid in its request URL, so pager position 0
        // loads category 2 and position 1 loads category 3.
        list.add(SystemInfoList.instance(2));
        list.add(SystemInfoList.instance(3));

        MyPagerAdapter mAdapetr = new MyPagerAdapter(getChildFragmentManager(), list);
        view_pager.setAdapter(mAdapetr);
        // The limit of 3 is above the page count, so both lists stay attached and keep their
        // loaded rows while swiping.
        view_pager.setOffscreenPageLimit(3);

        view_pager.addOnPageChangeListener(pageListener);
        // The listener is registered before this call, so a start page other than the current one
        // also moves the tab highlight.
        view_pager.setCurrentItem(catid - 1);
    }


    /**
     * Swipes end here and update the tab highlight to the selected position.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            view_pager.setCurrentItem(position);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                if (getActivity() != null)
                    UtilsFragment.newInstance().removeFragment(getActivity());
                break;
            case R.id.actionbar_right_text_click:
                // Feedback opens only when App.isSign(getActivity(), true) returns true for the
                // current activity.
                if (App.isSign(getActivity(), true))
                    MoreActivity.toActivity(getActivity(), FeedbackFragmentNew.instance());
                break;
            default:
                break;
        }
    }

}
