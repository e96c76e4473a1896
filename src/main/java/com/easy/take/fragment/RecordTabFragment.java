/*
 * Builds the "充值记录" (top-up records) screen: a TabLayout over a ViewPager with three
 * TopupRecordFragment pages. Tab titles and pages live in two parallel lists, so each index pairs
 * a title with its page. MyAdapter reads the page count and titles from tabLayoutList and the
 * pages from fragmentList.
 */
package com.easy.take.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.easy.take.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tech.alsanex.commoncore.base.BaseFragment;

/**
 *
 * Info:充值记录
 */

public class RecordTabFragment extends BaseFragment {

    TabLayout tab_layout;
    ViewPager viewPager;
    MyAdapter fragmentAdater;

    private List<Fragment> fragmentList = new ArrayList<>();
    List<String> tabLayoutList = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.fragment_record_tab;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        tab_layout = mContentView.findViewById(R.id.tableLayout);
        viewPager = mContentView.findViewById(R.id.viewPager);

        // The order must match the pages added below. "全部" (all) goes with "3", "待審批" (pending
        // approval) with "1", and "已充值" (topped up) with "2".
        tabLayoutList.add("全部");
        tabLayoutList.add("待審批");
        tabLayoutList.add("已充值");
        fragmentList.add(TopupRecordFragment.newInstance("3"));
        fragmentList.add(TopupRecordFragment.newInstance("1"));
        fragmentList.add(TopupRecordFragment.newInstance("2"));

        // getChildFragmentManager is used because the pages are nested inside this fragment.
        fragmentAdater = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdater);
        tab_layout.setupWithViewPager(viewPager);
        // A limit of 3 covers all the other pages on either side, so none of the three pages is
        // destroyed when swiping between tabs.
        viewPager.setOffscreenPageLimit(3);

    }

    /**
     * getCount comes from tabLayoutList while getItem indexes fragmentList. Both lists must have
     * the same length, or getItem throws for the extra position.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabLayoutList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabLayoutList.get(position);
        }
    }
}
