/*
 * Shows the customer's deduction records for a chosen year and month in a pull-to-refresh list.
 * Year and month start empty, and each is set by its own picker, which stores the pick, updates
 * its label and reloads at once. The other value is kept, so the two filters combine. getData
 * signs the customer id, year and month and posts them to /api/V3/topup/deduct. On code 100 it
 * swaps the results into mList, which the adapter built by showRv shows in alternating row
 * colours.
 */
package com.easy.take.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.easy.take.R;
import com.easy.take.entity.DeductBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleFragment;
import tech.alsanex.commoncore.utils.DateUtil;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class DeductionsRecordFragment extends BaseTitleFragment {

    private TextView tvYear, tvMonth, tvNoData;
    /**
     * Both stay empty until picked; year then holds DateUtil.getYear's value as text, and month a
     * two-digit string.
     */
    String year = "", month = "";

    private RecyclerView rv;
    private CommonAdapter<DeductBean.DataBean> mAdapter;
    private ArrayList<DeductBean.DataBean> mList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;


    /**
     * Passes an empty bundle; this fragment reads no arguments.
     */
    public static DeductionsRecordFragment newInstance() {
        Bundle bundle = new Bundle();
        DeductionsRecordFragment fragment = new DeductionsRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_deductions_record;
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvYear = mContentView.findViewById(R.id.tv_year);
        tvMonth = mContentView.findViewById(R.id.tv_month);
        rv = mContentView.findViewById(R.id.rv);
        tvNoData = mContentView.findViewById(R.id.tv_no_data);
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));

        // The indicator closes as soon as the request is sent; the result arrives later through
        // the callback.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                refreshLayout.finishRefresh();
            }
        });


        // showRv creates mAdapter, which the success callback in getData uses, so it has to run
        // first.
        showRv();
        getData();

        tvYear.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A new picker is built on every tap; the setType array below shows only the year
                // column, and the empty labels drop the unit text on the wheels.
                TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Only the year is taken from the picked date; month keeps its earlier
                        // value, so both filters apply together.
                        year = "" + DateUtil.getYear(date);

                        tvYear.setText(year + "年");
                        getData();
                    }
                })
                        .setCancelText("取消")
                        .setCancelColor(getResources().getColor(R.color.text_content))
                        .setSubmitText("確定")
                        .setSubmitColor(getResources().getColor(R.color.text_title))
                        .setType(new boolean[]{true, false, false, false, false, false})
                        .setLabel("", "", "", "", "", "")
                        .build();
                pvTime.show();
            }
        });


        tvMonth.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same picker setup as for the year, but setType shows only the month column.
                TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调

                        // Pads single-digit months, so a month of 3 becomes "03" while 11 stays
                        // "11", and the server always gets two digits.
                        if (DateUtil.getMonth(date) >= 10) {
                            month = "" + DateUtil.getMonth(date);
                        } else {
                            month = "" + DateUtil.getMonth(date);
                            month = "0" + month;
                        }

                        tvMonth.setText(month + "月");
                        getData();
                    }
                })
                        .setCancelText("取消")
                        .setCancelColor(getResources().getColor(R.color.text_content))
                        .setSubmitText("確定")
                        .setSubmitColor(getResources().getColor(R.color.text_title))
                        .setType(new boolean[]{false, true, false, false, false, false})
                        .setLabel("", "", "", "", "", "")
                        .build();
                pvTime.show();
            }
        });
    }

    private void getData() {
        // Returns before showing the loading view or sending anything when no user is logged in,
        // since the request needs the current user's id.
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        showLoading();
        // The map holds the same three values sent as parameters below and is used only to compute
        // the sign.
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("year", year);
        map.put("month", month);
        String sign = HexUtils.encrypt(map, mContext);

        PostRequest request = ViseHttp.POST("/api/V3/topup/deduct")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("year", year)
                .addParam("month", month);
        request.request(new ACallback<DeductBean>() {
            @Override
            public void onSuccess(DeductBean deductBean) {
                // On code 100 the list is replaced and redrawn, with the empty-state text shown
                // only when no rows came back. Any other code keeps the previous rows and shows
                // the server's msg.
                if (deductBean.getCode() == 100) {
                    mList.clear();
                    // Since clear runs first, refreshing or changing a filter never mixes old and
                    // new rows.
                    mList.addAll(deductBean.getData());
                    mAdapter.notifyDataSetChanged();

                    if (mList.size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    UIDialogUtils.showUIDialog(mContext, deductBean.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int i, String s) {
                // On failure the list stays as it was and a generic failure message appears.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showRv() {
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<DeductBean.DataBean>(mContext, R.layout.item_deductions_record, mList) {

            @Override
            protected void convert(ViewHolder holder, DeductBean.DataBean bean, int position) {
                // Prefixing "" turns a null remark into the text "null" rather than passing null
                // to setText.
                holder.setText(R.id.tv_txt, "" + bean.getRemark());
                holder.setText(R.id.tv_status, bean.getStatus_name());
                holder.setText(R.id.tv_price, bean.getAmount());
                holder.setText(R.id.tv_time, bean.getDate());
                // Rows alternate by position: 0, 2 and 4 get #FAFAFA, while 1, 3 and 5 get white.
                holder.setBackgroundColor(R.id.ll_item, position % 2 != 0 ? Color.WHITE : Color.parseColor("#FAFAFA"));

            }
        };
        rv.setAdapter(mAdapter);
        // The list is still empty here; rows appear once getData's callback fills mList.
        mAdapter.notifyDataSetChanged();
    }
}
