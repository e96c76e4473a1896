/*
 * Serves a fixed list of fragments to a pager, one page per list entry.
 */
package com.easy.take.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首頁分頁
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final int mCount;
    private final ArrayList<Fragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, int count, ArrayList<Fragment> fragments) {
        super(fm);
        mCount = count;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is taken from the constructor rather than from the list, so it must not exceed
        // fragments.size(), or getItem throws when paging past the end.
        return mCount;
    }
}
