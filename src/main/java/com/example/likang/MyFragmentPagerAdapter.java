/*
 * Backs a ViewPager with a caller-built list of fragments. getCount and getItem both read that
 * list.
 */
package com.example.likang;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the given fragments as pages, in list order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // The caller's list is kept, not copied.
        this.fragments = fragments;
        // This tells a pager that already holds the adapter to ask getCount again.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie in 0 to size minus 1. The base class calls this only when the
        // fragment manager has no fragment for that page yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
