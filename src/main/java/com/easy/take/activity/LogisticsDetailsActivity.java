/*
 * Shows the shipments of one order, each with its packages, on a pull-to-refresh screen. initView
 * reads the order id and waybill number from the launching Intent, builds the outer list and
 * starts a signed POST request. On success the response's entries replace the contents of mList,
 * which the outer adapter reads, and each bound row gets its own nested list of packages. A pull
 * on the refresh layout sends the same request again.
 */
package com.easy.take.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.LogisticsDetailsBean;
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
import java.util.List;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;

/**
 * 物流詳情
 */
public class LogisticsDetailsActivity extends BaseTitleActivity {

    /**
     * The outer adapter holds this same list object, so getData clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<LogisticsDetailsBean.DataBean> mList=new ArrayList();
    private CommonAdapter<LogisticsDetailsBean.DataBean> mAdapter;
    /**
     * Reassigned every time an outer row is bound, so it only refers to the adapter of the row
     * bound most recently.
     */
    private CommonAdapter<LogisticsDetailsBean.DataBean.PackagesBean> mPackagesAdapter;
    /**
     * Both values are overwritten from the Intent extras; a missing extra leaves null, which the
     * request then sends as the text "null".
     */
    String order_id="",num="";
    private RadiusTextView tvNum;
    private TextView tvNoData;
    private RecyclerView rv;
    private SmartRefreshLayout refreshLayout;
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("物流詳情").setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvNum=findViewById(R.id.tv_num);
        rv=findViewById(R.id.rv);
        refreshLayout=findViewById(R.id.refreshLayout);
        tvNoData=findViewById(R.id.tv_no_data);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        tvNoData.setVisibility(View.GONE);
        order_id=getIntent().getStringExtra("order_id");
        num=getIntent().getStringExtra("num");
        tvNum.setText("運單號："+num);
        // showRv must run before getData, because onSuccess calls notifyDataSetChanged on
        // mAdapter, which showRv creates.
        showRv();
        getData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                // The refresh header closes at once, before the request answers; showLoading
                // inside getData covers the wait instead.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_logistics_details;
    }

    private void showRv() {
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<LogisticsDetailsBean.DataBean>(mContext, R.layout.item_logistics_details,mList) {
            @Override
            protected void convert(ViewHolder holder, LogisticsDetailsBean.DataBean dataBean, int position) {
                // Rows are numbered from one, so position 0 shows "1.".
                holder.setText(R.id.tv_num,(position+1)+".易取單號: "+dataBean.getBill_no());
                holder.setText(R.id.tv_status_name,dataBean.getStatus());
                holder.setText(R.id.tv_qty,"包含包裹: "+dataBean.getQty()+"件");
                RecyclerView recyclerView=holder.getView(R.id.rv);
                // Passing position+1 makes the inner labels match this row's number, so the second
                // package of the third order shows "3.2".
                showPackagesRv(recyclerView,dataBean.getPackages(),position+1);
            }

        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The list passed in holds only one order's packages, not the screen's whole list.
     */
    private void showPackagesRv(RecyclerView rv, List<LogisticsDetailsBean.DataBean.PackagesBean> packages, int row) {
        // A new layout manager and adapter are built each time an outer row is bound, including
        // when a recycled row view is rebound to another order.
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        rv.setItemAnimator(new DefaultItemAnimator());
        mPackagesAdapter = new CommonAdapter<LogisticsDetailsBean.DataBean.PackagesBean>(mContext, R.layout.item_logistics_packages,packages) {
            @Override
            protected void convert(ViewHolder holder, LogisticsDetailsBean.DataBean.PackagesBean dataBean, int position) {
                // Package positions are shown as "1.1", "1.2", and so on, led by the outer row's number.
                holder.setText(R.id.tv_pos,row+"."+(position+1));
                holder.setText(R.id.tv_express_number," 快遞單號: "+dataBean.getExpress_number());
                holder.setText(R.id.tv_weight,dataBean.getWeight());
                holder.setText(R.id.tv_vwk,dataBean.getVwk());
                holder.setText(R.id.tv_description,dataBean.getDescription());
            }
        };
        rv.setAdapter(mPackagesAdapter);
        mPackagesAdapter.notifyDataSetChanged();
    }

    //獲取數據
    private void getData() {
        showLoading();
        Map<String, Object> paramMap = new HashMap<>();
        // The sign is computed from the same two fields, with the same values, that the request
        // below sends alongside it.
        paramMap.put("customer_id",""+ UserGlobal.getUserImp().getCurrentUser().id);
        paramMap.put("order_id",""+order_id);
        String sign = HexUtils.encrypt(paramMap,mContext);

        ViseHttp.POST("/api/V3/logistics")
                .addParam("customer_id",""+ UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("order_id",""+order_id)

                .request(new ACallback<LogisticsDetailsBean>() {

                    @Override
                    public void onSuccess(LogisticsDetailsBean bean) {
                        // Only code 100 counts as success; any other code shows the server's
                        // message and leaves the current list unchanged.
                        if (bean.getCode()==100) {
                            mList.clear();
                            mList.addAll(bean.getData());
                            mAdapter.notifyDataSetChanged();
                            // The empty-state text appears only after a successful reply with no
                            // entries, not after a failed request.
                            if (mList.size()>0) {
                                tvNoData.setVisibility(View.GONE);
                            }else tvNoData.setVisibility(View.VISIBLE);
                        }else UIDialogUtils.showUIDialog(mContext,bean.getMsg());
                        // Placed after both branches so the loading indicator closes whether the
                        // code was 100 or not.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A transport failure keeps whatever the list showed before and only
                        // reports a generic message.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
                    }
                });
    }

}
