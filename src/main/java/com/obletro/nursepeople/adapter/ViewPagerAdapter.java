/*
 * Feeds a ViewPager from a fragment list that setFragments replaces as a whole, keeping the given
 * list by reference and refreshing the pager each time. The count is 0 until setFragments supplies
 * a list.
 */
package com.obletro.nursepeople.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Fragment适配器，第i页即列表中第i个Fragment
 */
public class ViewPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> fragments = new ArrayList<T>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<T> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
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
