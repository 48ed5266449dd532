/*
 * Serves the given fragments as pager pages in list order, reading the list on each call instead
 * of copying it.
 */
package com.zentevex.zhuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面就是给定的 Fragment 列表。
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * FragmentPagerAdapter reuses fragments it has already added by position, so replacing an
     * entry at a shown position may keep the old fragment on screen.
     */
    private final List<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
