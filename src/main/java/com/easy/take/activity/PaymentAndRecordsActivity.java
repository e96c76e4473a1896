/*
 * Shows payment records on three swipeable pages with matching tabs. Each page is a ThirdFragment
 * created with the status argument "0", "1" or "2". initView fills two parallel lists, one of tab
 * titles and one of fragments, and MyAdapter reads both by position, so index i in each list
 * belongs to the same tab. The event bus calls onEvent with count events; it rewrites one title to
 * include the count in brackets and then refreshes the adapter so the tab labels are rebuilt.
 */
package com.easy.take.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.event.Num1Event;
import com.easy.take.event.Num2Event;
import com.easy.take.event.Num3Event;
import com.easy.take.fragment.ThirdFragment;
import com.google.android.material.tabs.TabLayout;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.alsanex.commoncore.base.BaseTitleActivity;

public class PaymentAndRecordsActivity extends BaseTitleActivity {

    /**
     * Holds the page fragments in tab order. It must stay the same length and order as tabList,
     * because getCount uses the size of tabList while getItem indexes this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    ViewPager viewPager;
    TabLayout tab_layout;
    MyAdapter fragmentAdater;
    /**
     * onEvent replaces entries 0 to 2 in place, so this list must already hold the three titles
     * before any count event arrives.
     */
    List<String> tabList = new ArrayList<>();

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("付款及記錄");
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tab_layout = mContentView.findViewById(R.id.tableLayout);
        viewPager = mContentView.findViewById(R.id.viewPager);

        tabList.add("全部");
        tabList.add("待付款");
        tabList.add("已付款");
        fragmentList.add(ThirdFragment.newInstance("0"));
        fragmentList.add(ThirdFragment.newInstance("1"));
        fragmentList.add(ThirdFragment.newInstance("2"));

        fragmentAdater = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdater);
        tab_layout.setupWithViewPager(viewPager);
        // A limit equal to the tab count (3) keeps both neighbours of any page alive, so no
        // fragment is destroyed while the user swipes.
        viewPager.setOffscreenPageLimit(tabList.size());
    }

    /**
     * Each instanceof test is independent, so an event updates only the title of its own type. A
     * count of 5 gives the base title followed by "(5)", while a count of 0 or below restores the
     * plain title.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof Num1Event) {
            Num1Event event1 = (Num1Event) event;
            if(event1.getNum()>0){
                tabList.set(0,"全部(" +event1.getNum()+")");
            }else {
                tabList.set(0,"全部");
            }
        }if(event instanceof Num2Event) {
            Num2Event event1 = (Num2Event) event;
            if(event1.getNum()>0){
                tabList.set(1,"待付款(" +event1.getNum()+")");
            }else {
                tabList.set(1,"待付款");
            }
        }
        if(event instanceof Num3Event){
            Num3Event event1 = (Num3Event) event;
            if(event1.getNum()>0){
                tabList.set(2,"已付款(" +event1.getNum()+")");
            }else {
                tabList.set(2,"已付款");
            }
        }
        // Runs for every event, including events of none of the three types; the TabLayout then
        // rereads the titles through getPageTitle.
        fragmentAdater.notifyDataSetChanged();
    }

    /**
     * Reads the outer lists live, and getItem returns the same fragment instances on every call.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return tabList.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position);
        }
    }
    @Override
    public int getContentLayout() {
        return R.layout.activity_payment_and_records;
    }
}
