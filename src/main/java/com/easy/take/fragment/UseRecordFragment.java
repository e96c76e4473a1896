/*
 * Lists the signed-in user's wallet usage records for a year and month the user picks. initView
 * wires the two pickers and pull-to-refresh, showRv binds mList to the adapter, and getData posts
 * customer_id, year and month with a sign computed over the same three values, then refills mList.
 * Unlike the top-up list there is no status filter and no row action, and getData opens the
 * loading view itself. No request is sent unless a user is logged in.
 */
package com.easy.take.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.easy.take.entity.WalletBean;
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

/**使用记录*/
public class UseRecordFragment extends BaseTitleFragment {
    /**
     * Empty until the user picks them, so the first request sends empty year and month.
     */
    String year="";
    String month="";
    private SmartRefreshLayout refreshLayout;
    private TextView tvYear,tvMonth,tvNoData;
    private RecyclerView rv;
    private CommonAdapter<WalletBean.DataBean> mAdapter;

    /**
     * The arguments Bundle is left empty, as this list takes no status filter.
     */
    public static UseRecordFragment newInstance() {
        Bundle args = new Bundle();
        UseRecordFragment fragment = new UseRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter is built over this list, so getData clears and refills it in place instead of
     * assigning a new list.
     */
    private ArrayList<WalletBean.DataBean> mList = new ArrayList<>();
    @Override
    public int getContentLayout() {
        return R.layout.fragment_use_fecord;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvYear=mContentView.findViewById(R.id.tv_year);
        tvMonth=mContentView.findViewById(R.id.tv_month);
        rv=mContentView.findViewById(R.id.rv);
        tvNoData=mContentView.findViewById(R.id.tv_no_data);
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh stops the header at once; the loader opened inside getData covers
                // the request until its callback.
                getData();
                refreshLayout.finishRefresh();
            }
        });
        // showRv has to run first: getData's success callback calls mAdapter.notifyDataSetChanged,
        // and mAdapter is only created in showRv.
        showRv();
        getData();
        tvYear.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                TimePickerBuilder pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Keeps just the year as text, e.g. a date in 2021 gives "2021", then
                        // reloads; the month filter is left as it was.
                        year=""+ DateUtil.getYear(date);
                        tvYear.setText(year +"年");
                        getData();
                    }
                });
                pvTime.setCancelText("取消");
                pvTime.setCancelColor(getResources().getColor(R.color.text_content));
                pvTime.setSubmitText("確定");
                pvTime.setSubmitColor(getResources().getColor(R.color.text_title));
                // Only the year wheel is shown, and the empty labels drop the unit text after each
                // wheel.
                pvTime.setType(new boolean[]{true, false, false, false, false, false});
                pvTime.setLabel("", "", "", "", "", "");
                TimePickerView pv =pvTime.build();
                pv.show();
            }
        });
        tvMonth.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                TimePickerBuilder pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                          // Pads to two digits: a month of 7 becomes "07" while 12 stays "12", and
                          // the same string is used for the label and the request.
                          if(DateUtil.getMonth(date)>=10){
                              month=""+DateUtil.getMonth(date);
                          }else {
                              month=""+DateUtil.getMonth(date);
                              month="0"+month;
                          }
                        tvMonth.setText(month +"月");
                        getData();
                    }
                });
                pvTime.setCancelText("取消");
                pvTime.setCancelColor(getResources().getColor(R.color.text_content));
                pvTime.setSubmitText("確定");
                pvTime.setSubmitColor(getResources().getColor(R.color.text_title));
                // Only the month wheel is shown, so the year inside the picked date is ignored and
                // the year filter is unchanged.
                pvTime.setType(new boolean[]{false, true, false, false, false, false});
                pvTime.setLabel("", "", "", "", "", "");
                TimePickerView pv =pvTime.build();
                pv.show();
            }
        });
    }

    private void getData(){
        // Returns before the loader is shown when no user is logged in, so that path needs no
        // hideLoading.
        if(!UserGlobal.getUserImp().isLogin())return;
        showLoading();
        // The signed map mirrors the params below, so the sign is computed over exactly the values
        // sent; the two must change together.
        Map<String,Object> map=new HashMap<>();
        map.put("customer_id",""+UserGlobal.getUserImp().getCurrentUser().id);
        map.put("year",year);
        map.put("month",month);
        String sign= HexUtils.encrypt(map,mContext);
       PostRequest request= ViseHttp.POST("/api/V3/wallet")
               .addParam("customer_id",""+UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign",sign)
                .addParam("year",year)
                .addParam("month",month);
        request.request(new ACallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean bean) {
                // On code 100 the list is replaced, not appended, and the no-data text appears
                // only when the result is empty; other codes keep the old rows and show the server
                // message.
                if(bean.getCode()==100){
                    mList.clear();
                    mList.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                    if(mList.size()>0){
                        tvNoData.setVisibility(View.GONE);
                    }else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }else {
                    UIDialogUtils.showUIDialog(mContext,bean.getMsg());
                }
                // hideLoading runs on both branches, closing the loader this method opened.
                hideLoading();
            }
            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showRv(){
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter=new CommonAdapter<WalletBean.DataBean>(mContext,R.layout.item_use_record,mList) {

            @Override
            protected void convert(ViewHolder holder, WalletBean.DataBean bean, int position) {
                holder.setText(R.id.tv_order_id,"#"+bean.getOrder_id());
                holder.setText(R.id.tv_price,bean.getAmount());
                holder.setTextColor(R.id.tv_price,mContext.getResources().getColor(R.color.text_title));
                if(!TextUtils.isEmpty(bean.getColor())){
                    // Only values holding '#' are parsed; others keep the layout's price colour,
                    // set just above so that a recycled row drops its old one.
                    if(bean.getColor().contains("#")){
                        holder.setTextColor(R.id.tv_price,Color.parseColor(bean.getColor()));
                    }
                }
                holder.setText(R.id.tv_time,bean.getDate());
                // Alternates row backgrounds: position 0 and other even positions get #FAFAFA, odd
                // positions white.
                holder.setBackgroundColor(R.id.ll_item,  position % 2 != 0 ? Color.WHITE: Color.parseColor("#FAFAFA"));
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
