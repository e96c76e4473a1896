/*
 * Lists the signed-in user's top-up records for one status, filtered by a year and month the user
 * picks, and lets each row be deleted or have a voucher uploaded or edited. initView wires the two
 * pickers and pull-to-refresh, showRv binds mList to the adapter, and getData posts customer_id,
 * year, month and status with a sign built from the same values, then refills mList. Picking a
 * year or month, pulling to refresh, a successful delete and a SucEvent numbered 3 all end in
 * getData. No request is sent unless a user is logged in.
 */
package com.easy.take.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.easy.take.R;
import com.easy.take.activity.EditUpImgActivity;
import com.easy.take.activity.UpImgActivity;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.TopupRecordBean;
import com.easy.take.event.SucEvent;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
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

/**充值记录*/
public class TopupRecordFragment extends BaseTitleFragment {
    /**
     * Filter values sent to the server; year and month stay empty until the user picks them, so
     * the first load goes out with both empty.
     */
    String year="";
    String month="";
    String status="";
    private TextView tvYear,tvMonth,tvNoData;
    private RecyclerView rv;
    private CommonAdapter<TopupRecordBean.DataBean> mAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Stores the status with putString under "status"; initView reads it back with
     * getSerializable, which still yields the String because String is Serializable.
     */
    public static TopupRecordFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString("status",status);
        TopupRecordFragment topupRecordFragment = new TopupRecordFragment();
        topupRecordFragment.setArguments(args);
        return topupRecordFragment;
    }

    /**
     * The adapter is built over this list, so getData clears and refills it in place instead of
     * assigning a new list.
     */
    private ArrayList<TopupRecordBean.DataBean> mList = new ArrayList<>();
    @Override
    public int getContentLayout() {
        return R.layout.fragment_topup_fecord;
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
        tvNoData.setVisibility(View.GONE);
        // Must be read before the first getData below, which sends it as the status parameter and
        // includes it in the sign.
        status=(String)getArguments().getSerializable("status");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The loader is opened here because getData only hides it; finishRefresh stops the
                // header at once while the request is still in flight.
                showLoading();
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
                        // Pads to two digits: a month of 3 becomes "03" while 11 stays "11", and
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
    private void showRv(){
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter=new CommonAdapter<TopupRecordBean.DataBean>(mContext,R.layout.item_topup_record,mList) {

            @Override
            protected void convert(ViewHolder holder, TopupRecordBean.DataBean bean, int position) {
                holder.setText(R.id.tv_num,"#"+bean.getOrder_id());
                holder.setText(R.id.tv_status,bean.getStatus_name());
                holder.setText(R.id.tv_price,bean.getAmount());
                holder.setText(R.id.tv_time,bean.getDate());
                // The status text is recoloured only when the server colour is non-empty and
                // contains '#'; otherwise it keeps its current colour.
                if(!TextUtils.isEmpty(bean.getColor())){
                    if(bean.getColor().contains("#")){
                        holder.setTextColor(R.id.tv_status,Color.parseColor(bean.getColor()));
                    }
                }
                // Alternates row backgrounds: position 0 and other even positions get #FAFAFA, odd
                // positions white.
                holder.setBackgroundColor(R.id.ll_item,  position % 2 != 0 ? Color.WHITE: Color.parseColor("#FAFAFA"));
                ImageView imageView=holder.getView(R.id.tv_del);
                // The delete icon is shown only for records whose status is 1; every other status
                // hides it.
                if(bean.getStatus()==1){
                    imageView.setVisibility(View.VISIBLE);
                }else {
                    imageView.setVisibility(View.GONE);
                }

                // img_status "0" styles the button as an upload in red, "1" as view/edit in
                // yellow; other values leave the button as it is.
                if(bean.getImg_status().equals("0")){
                    holder.setText(R.id.tv_btn,"上傳憑證");
                    holder.setBackgroundRes(R.id.tv_btn,R.drawable.bg_red_stroke_r5);
                    holder.setTextColor(R.id.tv_btn,Color.parseColor("#ffe83014"));
                }else if(bean.getImg_status().equals("1")){
                    holder.setText(R.id.tv_btn,"查看/修改");
                    holder.setTextColor(R.id.tv_btn,Color.parseColor("#FEAB2A"));
                    holder.setBackgroundRes(R.id.tv_btn,R.drawable.bg_yellow_stroke_r5);
                }

                holder.setOnClickListener(R.id.tv_del, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Deletion runs only after the user confirms in the two-button dialog.
                        UIDialogUtils.showCommonDialog2Btn(mContext, "刪除該記錄？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the record id, not the order number.
                                del(bean.getId());
                            }
                        }).show();
                    }
                });

                holder.setOnClickListener(R.id.tv_btn, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Uses the same img_status values as the styling above: "1" opens the
                        // editor with the whole record, "0" opens the upload screen with only the
                        // order id.
                        if(bean.getImg_status().equals("1")){
                            Intent intent=new Intent(mContext, EditUpImgActivity.class);
                            intent.putExtra("bean",bean);
                            startActivity(intent);
                        }else if(bean.getImg_status().equals("0")){
                            Intent intent=new Intent(mContext, UpImgActivity.class);
                            intent.putExtra("order_id",bean.getOrder_id());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the id with a sign computed over a map that holds only that id; a code of 100 reloads
     * the list through getData, any other code shows the server's message.
     */
    private void del(String recordId){
        if(!UserGlobal.getUserImp().isLogin())return;
        Map<String,Object> map=new HashMap<>();
        map.put("id",recordId);
        String sign= HexUtils.encrypt(map,mContext);
        PostRequest request= ViseHttp.POST("/api/V3/topup/delete")
                .addParam("sign",sign)
                .addParam("id",recordId);
        request.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                if(bean.getCode()==100){
                    getData();
                }else {
                    UIDialogUtils.showUIDialog(mContext,bean.getMsg());
                }
                hideLoading();
            }
            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Builds the sign over the same four values it then sends as params, so the map and the
     * addParam chain have to change together for the sign to cover what is sent.
     */
    private void getData(){
        if(!UserGlobal.getUserImp().isLogin())return;
        Map<String,Object> map=new HashMap<>();
        map.put("customer_id",""+UserGlobal.getUserImp().getCurrentUser().id);
        map.put("year",year);
        map.put("month",month);
        map.put("status",status);
        String sign= HexUtils.encrypt(map,mContext);
        PostRequest request= ViseHttp.POST("/api/V3/topup")
                .addParam("customer_id",""+UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign",sign)
                .addParam("year",year)
                .addParam("month",month)
                .addParam("status",status);
        request.request(new ACallback<TopupRecordBean>() {
            @Override
            public void onSuccess(TopupRecordBean bean) {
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
                // hideLoading runs on both branches, closing the loader opened by pull-to-refresh.
                hideLoading();
            }
            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Reloads only for a SucEvent whose number is 3; any other event type or number is ignored.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof SucEvent) {
            int changedNumber = ((SucEvent) event).getNum();
            if (changedNumber==3) {
                getData();
            }
        }
    }
}
