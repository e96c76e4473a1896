/*
 * Hosts three status tabs over a ViewPager, each page a ThirdFragment built with its own status
 * code. The tab titles live in tabList, which MyAdapter serves as page titles. onEvent rewrites a
 * title with a count from a Num1Event, Num2Event or Num3Event, then refreshes the adapter so the
 * TabLayout picks up the new text.
 */
package com.easy.take.fragment;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.event.Num1Event;
import com.easy.take.event.Num2Event;
import com.easy.take.event.Num3Event;
import com.google.android.material.tabs.TabLayout;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.alsanex.commoncore.base.BaseTitleFragment;

public class FirstFragment extends BaseTitleFragment {
    private List<Fragment> fragmentList = new ArrayList<>();
    TabLayout tab_layout;
    ViewPager viewPager;
    MyAdapter fragmentAdater;
    List<String> tabList = new ArrayList<>();

    public static FirstFragment newInstance() {
        Bundle bundle = new Bundle();
        FirstFragment fragment = new FirstFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_first;
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("運單記錄")
                .setTitleMainTextColor(Color.WHITE)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tab_layout = mContentView.findViewById(R.id.tableLayout);
        viewPager = mContentView.findViewById(R.id.viewPager);
        tabList.add("全部");
        tabList.add("待付款");
        tabList.add("已付款");

        // Status codes "0", "1" and "2" line up by index with the three titles in tabList.
        fragmentList.add(ThirdFragment.newInstance("0"));
        fragmentList.add(ThirdFragment.newInstance("1"));
        fragmentList.add(ThirdFragment.newInstance("2"));

        fragmentAdater = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdater);
        tab_layout.setupWithViewPager(viewPager);
        // A limit equal to the tab count, 3, keeps every page alive, so pages are not destroyed
        // and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(tabList.size());

    }


    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return tabList.size();
        }

        /**
         * Returns the prebuilt page for that index; FragmentPagerAdapter calls this only when it
         * holds no fragment yet for the position.
         */
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position);
        }

    }

    /**
     * Each event type owns one tab index: Num1Event index 0, Num2Event index 1 and Num3Event index
     * 2. A count above zero is shown in brackets, so 7 yields "全部(7)", and zero or less restores
     * the bare title.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof Num1Event) {
            if (((Num1Event) event).getNum() > 0) {
                tabList.set(0, "全部(" + ((Num1Event) event).getNum() + ")");
            } else {
                tabList.set(0, "全部");
            }
        }

        if (event instanceof Num2Event) {
            if (((Num2Event) event).getNum() > 0) {
                tabList.set(1, "待付款(" + ((Num2Event) event).getNum() + ")");

            } else {
                tabList.set(1, "待付款");
            }
        }

        if (event instanceof Num3Event) {
            if (((Num3Event) event).getNum() > 0) {
                tabList.set(2, "已付款(" + ((Num3Event) event).getNum() + ")");
            } else {
                tabList.set(2, "已付款");
            }
        }
        // Runs for any event, matching or not. It makes the ViewPager recheck the page titles, and
        // the TabLayout, linked through setupWithViewPager, redraws them from tabList.
        fragmentAdater.notifyDataSetChanged();
    }


}
