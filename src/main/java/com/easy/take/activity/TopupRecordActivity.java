/*
 * Shows the user's coin balance above a three-page record viewer, whose pages can be reached by a
 * horizontal tab strip or by swiping. tabList is the single source for tab labels, selection flags
 * and page count. fragmentList must hold one fragment per tab in the same order, because MyAdapter
 * reads both lists by position. Tab clicks and page swipes both rewrite every selection flag and
 * redraw the strip, so the highlighted tab follows the visible page. The balance is fetched once
 * in initView by a signed POST and written into tvAmount when the reply code is 100.
 */
package com.easy.take.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.AmountBean;
import com.easy.take.entity.TabListBean;
import com.easy.take.fragment.DeductionsRecordFragment;
import com.easy.take.fragment.RecordTabFragment;
import com.easy.take.fragment.UseRecordFragment;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * 充值記錄
 */
public class TopupRecordActivity extends BaseTitleActivity {
    /**
     * Balance text, written only by a successful amount request; it keeps its layout text when no
     * user is logged in.
     */
    private TextView tvAmount;
    private RecyclerView rvTab;
    private CommonAdapter<TabListBean> mAdapter;
    /**
     * Exactly one entry should have sel set to true, and both selection loops set it by index.
     */
    List<TabListBean> tabList = new ArrayList<>();
    ViewPager viewPager;
    MyAdapter fragmentAdater;
    /**
     * Position i here must match position i in tabList, because getCount uses the size of tabList
     * while getItem reads this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    List<String> tabLayoutList = new ArrayList<>();

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("易取幣記錄")
                .setTitleMainTextColor(Color.WHITE);
        titleBar.setLeftTextDrawable(R.mipmap.back_white)
                .setOnLeftTextClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        finish();
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvAmount = findViewById(R.id.tv_amount);
        rvTab = findViewById(R.id.rv_tab);
        viewPager = mContentView.findViewById(R.id.viewPager);
        tabList.add(new TabListBean("充值記錄",true));
        tabList.add(new TabListBean("使用記錄",false));
        tabList.add(new TabListBean("扣減記錄",false));
        // Must run before the page listener can fire, because onPageSelected calls mAdapter, which
        // showRv creates.
        showRv();

        fragmentList.add(new RecordTabFragment());
        fragmentList.add(UseRecordFragment.newInstance());
        fragmentList.add(new DeductionsRecordFragment());
        fragmentAdater = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdater);
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to position 2 leaves the flags false, false, true, and the
                // third tab is redrawn with the white background and primary-colour text.
                for (int i =0; i<tabList.size(); i++){
                    tabList.get(i).setSel(i==position);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        getAmountData();
    }
    private void getAmountData() {
        // Without a logged-in user there is no id to send, so no request is made and no loading
        // indicator is shown.
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        // The sign is computed from the same customer_id that is sent as a parameter, so the two
        // must stay in step if the parameters change.
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest request = ViseHttp.POST("/api/V3/amount")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("sign", sign);

        request.request(new ACallback<AmountBean>() {
            @Override
            public void onSuccess(AmountBean amountBean) {
                if (amountBean.getCode() == 100) {
                    tvAmount.setText(amountBean.getData().getAmount() + "");


                } else {
                    UIDialogUtils.showUIDialog(mContext, amountBean.getMsg());
                }
                // Loading is hidden on both outcomes, a reply with any code and a failure, so the
                // indicator does not stay up.
                hideLoading();

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }
    private void showRv() {
        rvTab.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvTab.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<TabListBean>(mContext,
                R.layout.item_tab, tabList) {
            @Override
            protected void convert(ViewHolder holder, final TabListBean bean, final int position) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setTextColor(R.id.tv_name, bean.isSel() ?
                        ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.WHITE);
                holder.setBackgroundRes(R.id.ll_item, bean.isSel() ? R.drawable.bg_white_top_r10 : R.drawable.bg_common_submit_btn_top_r10);
                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        for (int i =0; i<tabList.size(); i++){
                            tabList.get(i).setSel(i==position);
                        }
                        // Moving the pager also fires onPageSelected, which repeats the same flag
                        // update and redraw.
                        viewPager.setCurrentItem(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rvTab.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_topup_record;
    }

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
            return tabList.get(position).getName();
        }
    }
}
