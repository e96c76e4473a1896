/*
 * Shows cargo in two tabs, each backed by its own fragment in a ViewPager. Intent extras choose
 * the start page and pass an index to the first fragment. Num1Event and Num2Event rewrite the tab
 * titles with counts, and the adapter refresh makes the TabLayout show the new titles.
 */
package com.easy.take.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.event.Num1Event;
import com.easy.take.event.Num2Event;
import com.easy.take.fragment.CargoStatusLeftFragment;
import com.easy.take.fragment.CargoStatusRightFragment;
import com.google.android.material.tabs.TabLayout;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.alsanex.commoncore.base.BaseTitleActivity;

public class CargoStatusActivity extends BaseTitleActivity {
    TabLayout tab_layout;
    ViewPager viewPager;
    String type = "";
    @Override
    public void setTitleBar(TitleBarView mTitleBarView) {
        mTitleBarView.setTitleMainText("貨物狀況").setTitleMainTextColor(Color.WHITE);

        mTitleBarView.setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_cargo_status;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
         // Views are looked up in mContentView.
         tab_layout = (TabLayout) mContentView. findViewById(R.id.tableLayout);
        viewPager = (ViewPager) mContentView. findViewById(R.id.viewPager);

        // Both extras are read as Serializable strings; "type" must be present, because equals is
        // called on it below.
        mIndex = (String) getIntent().getSerializableExtra("index");
        type = (String) getIntent().getSerializableExtra("type");

        //设置tab依次排列
        tabList.add("認領中/未到倉貨物");
        tabList.add("已上倉貨物");


        // The left fragment gets "1" and the passed index; the right gets "2". Their order must
        // match tabList, because the adapter pairs them by position.
        fragmentList.add(CargoStatusLeftFragment.newInstance("1",mIndex));
        fragmentList.add(CargoStatusRightFragment.newInstance("2"));
        fragmentAdater = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdater);
        // 将TabLayout和ViewPager关联起来
        tab_layout.setupWithViewPager(viewPager);


        // The limit equals the tab count, so both fragments stay alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(tabList.size());// 缓存全部的page


        // Type "1" opens the second tab first.
        if (type.equals("1")) {
            viewPager.setCurrentItem(1);
        }


    }





    //定义一个适配器
    public class MyAdapter extends FragmentPagerAdapter {

        /**
         * Serves fragments and titles by position from the activity's two lists, which must stay
         * the same length.
         */
        public MyAdapter(final FragmentManager fm) {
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
        public CharSequence getPageTitle(final int position) {
            return tabList.get(position);
        }


    }

    private  List<Fragment> fragmentList = new ArrayList<>();//存储fragment的集合
    List<String> tabList = new ArrayList<>();//存储tab的集合

    MyAdapter fragmentAdater = null;
    String mIndex = "";


    /**
     * Replaces a tab title with its base text plus the count, then notifyDataSetChanged makes the
     * TabLayout read getPageTitle again; fragmentAdater must be set, which initView does.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof Num1Event) {
            tabList.set(0, "認領中/未到倉貨物" + "(" + ((Num1Event) event).getNum() + ")");
        }
        if (event instanceof Num2Event) {
            tabList.set(1, "已上倉貨物" + "(" + ((Num2Event) event).getNum() + ")");
        }

        fragmentAdater.notifyDataSetChanged();
    }


}
