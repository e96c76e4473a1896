/*
 * Shows the logged-in customer's points balance and a list of point records, each loaded by its
 * own signed POST. initView binds the views, builds the adapter over mList and then fires both
 * requests; pull-to-refresh fires them again. getData replaces the contents of mList, which the
 * adapter holds by reference, and switches the empty-state text, while getPointsData only writes
 * the balance into tvPoints. Both callbacks treat response code 100 as success and otherwise show
 * the server message in a dialog.
 */
package com.easy.take.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.PointsBean;
import com.easy.take.entity.PointsRecordBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;

/**
 * 积分记录
 */
public class PointsRecordActivity extends BaseTitleActivity {

    private RecyclerView rv;
    private TextView tvNoData, tvPoints;
    /**
     * Backing list shared with mAdapter; it is changed in place and never reassigned, so the
     * adapter always sees the current rows.
     */
    private ArrayList<PointsRecordBean.DataBean> mList = new ArrayList<>();
    private CommonAdapter<PointsRecordBean.DataBean> mAdapter;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setLeftTextDrawable(R.mipmap.back_white).setTitleMainText("積分記錄").setTitleMainTextColor(Color.WHITE).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_points_record;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rv = findViewById(R.id.rv);
        tvNoData = findViewById(R.id.tv_no_data);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        tvPoints = findViewById(R.id.tv_points);

        mRefreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        // finishRefresh runs straight after the two requests are issued, so the header closes
        // without waiting for either response.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                getPointsData();
                mRefreshLayout.finishRefresh();
            }
        });
        // showRv must run before getData, because getData's success callback calls
        // mAdapter.notifyDataSetChanged.
        showRv();
        getData();
        getPointsData();

    }

    /**
     * 获取积分信息
     */
    private void getPointsData() {
        // With no user logged in it returns before any request, leaving tvPoints as it was.
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        // The sign parameter is built by HexUtils.encrypt from a map holding the same customer_id
        // that is sent as a plain parameter, so the two must stay in step.
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/points")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("sign", sign)
                .request(new ACallback<PointsBean>() {
                    @Override
                    public void onSuccess(PointsBean data) {
                        if (data.getCode() == 100) {
                            // Appending "" turns the points value into a String, whatever type
                            // getPoints returns, so setText takes it as text.
                            tvPoints.setText(data.getData().getPoints() + "");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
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
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Binds each record row: order number, description, points and date as text, then a points
        // colour and a row background chosen per item.
        mAdapter = new CommonAdapter<PointsRecordBean.DataBean>(mContext, R.layout.item_points_record, mList) {
            @Override
            protected void convert(ViewHolder holder, PointsRecordBean.DataBean s, int position) {
                holder.setText(R.id.tv_order_num, s.getOrder_num());
                holder.setText(R.id.tv_desc, s.getDesc());
                holder.setText(R.id.tv_points, s.getPoints());
                holder.setText(R.id.tv_date, s.getDate());
                // Type 1 records show their points in red; every other type uses the title text
                // colour.
                if (s.getType() == 1) {
                    holder.setTextColor(R.id.tv_points, getResources().getColor(R.color.red));
                } else {
                    holder.setTextColor(R.id.tv_points, getResources().getColor(R.color.text_title));
                }
                // Rows alternate backgrounds by position: 0, 2, 4 get #FAFAFA and 1, 3, 5 get
                // white.
                if (position % 2 != 0) {
                    holder.setBackgroundColor(R.id.ll_item, Color.WHITE);
                } else {
                    holder.setBackgroundColor(R.id.ll_item, Color.parseColor("#FAFAFA"));
                }
            }
        };
        rv.setAdapter(mAdapter);
    }

    private void getData() {
        // Shows the loading indicator that both callbacks below hide again.
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/pointsRecord")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("sign", sign)
                .request(new ACallback<PointsRecordBean>() {
                    @Override
                    public void onSuccess(PointsRecordBean data) {
                        if (data.getCode() == 100) {
                            // Clearing before addAll replaces the rows rather than appending, so a
                            // refresh never duplicates records.
                            mList.clear();
                            mList.addAll(data.getData());
                            mAdapter.notifyDataSetChanged();
                            // tvNoData is shown only when the server returned an empty list; on a
                            // non-100 code the list and the empty-state text keep their previous
                            // state.
                            if (mList.size() > 0) {
                                tvNoData.setVisibility(View.GONE);
                            } else {
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }
}
