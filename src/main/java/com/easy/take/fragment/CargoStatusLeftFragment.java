/*
 * Shows one status of the user's packages in a pull-to-refresh list with an edit button per row.
 * initView wires the views, builds the adapter over mList through showRv, and then calls getData.
 * The request callback rewrites mList in place and notifies the adapter, so the adapter and the
 * fragment share that one list. The status argument from newInstance is sent with every request,
 * but the reply rows are always read from the same fixed key whatever status was sent.
 */
package com.easy.take.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.activity.EditClaimActivity;
import com.easy.take.entity.CargoStatusLeftBean;
import com.easy.take.event.Num1Event;
import com.easy.take.event.SucEvent;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleFragment;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * 認領中/未到倉貨物：/api/V3/packages 的 data["1"]，在開始、下拉和 SucEvent(1) 時重新加載；
 * 每次加載成功以 Num1Event 發出數量（CargoStatusActivity 用它改第一個 tab 的標題）。
 */
public class CargoStatusLeftFragment extends BaseTitleFragment {
    /**
     * Status sent to the server. It is empty until initView reads it from the arguments, so
     * getData must not run before that.
     */
    String status = "";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private TextView tvBtn, tvNoData;
    private CommonAdapter<CargoStatusLeftBean.DataBean._$1Bean> mAdapter;
    /**
     * The adapter is given this same list object, which is why getData refills it with clear and
     * addAll instead of replacing it. Assigning a new list would leave the adapter showing the old
     * rows.
     */
    private ArrayList<CargoStatusLeftBean.DataBean._$1Bean> mList = new ArrayList<>();

    /**
     * The values go into the arguments bundle, which Android keeps when it re-creates the
     * fragment; initView reads status back from it.
     */
    public static CargoStatusLeftFragment newInstance(String status, String index) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("index", index);
        CargoStatusLeftFragment fragment = new CargoStatusLeftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_cargo_status;
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvBtn = mContentView.findViewById(R.id.tv_btn);
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        rv = mContentView.findViewById(R.id.rv);
        tvNoData = mContentView.findViewById(R.id.tv_no_data);

        // Precondition: the fragment was built through newInstance. Otherwise getArguments()
        // returns null and this line throws.
        status = getArguments().getString("status");

        // 未到倉的貨物不能合併，不顯示底部按鈕
        tvBtn.setVisibility(View.GONE);
        // The refresh indicator is closed right after getData starts, not when the reply arrives;
        // the loading overlay from showLoading covers the request itself.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                refreshLayout.finishRefresh();
            }
        });

        // showRv must run before getData so mAdapter exists when the callback calls
        // notifyDataSetChanged.
        showRv();
        getData();
    }

    /**
     * 簽名與參數都是 customer_id 和 status。
     */
    private void getData() {
        showLoading();
        // The map holds exactly the two values sent as parameters below, apart from sign itself,
        // and HexUtils.encrypt derives sign from it.
        Map<String, String> map = new HashMap<>();
        // The id is read from the current user at call time, so each reload uses whoever is logged
        // in then.
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("status", status);
        String sign = HexUtils.encrypt(map, mContext);

        PostRequest request = ViseHttp.POST("/api/V3/packages")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("status", status);
        request.request(new ACallback<CargoStatusLeftBean>() {
            @Override
            public void onSuccess(CargoStatusLeftBean cargoStatusLeftBean) {
                // Only code 100 replaces the list. Any other code shows msg and leaves the
                // previous rows untouched, and no new count is posted.
                if (cargoStatusLeftBean.getCode() == 100) {
                    mList.clear();
                    mList.addAll(cargoStatusLeftBean.getData().get_$1());

                    // For example, a reply with 3 packages hides the empty view and posts
                    // Num1Event(3), while an empty list shows the empty view and posts
                    // Num1Event(0).
                    if (mList.size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    BusManager.getBus().post(new Num1Event(mList.size()));
                } else {
                    UIDialogUtils.showUIDialog(mContext, cargoStatusLeftBean.getMsg());
                }
                // Reached from both branches, so the loading overlay is dismissed after every
                // reply.
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int i, String s) {
                // On failure the list is kept as it was and no Num1Event is posted.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showRv() {
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<CargoStatusLeftBean.DataBean._$1Bean>(mContext, R.layout.item_cargo_status_left, mList) {

            @Override
            protected void convert(ViewHolder holder, CargoStatusLeftBean.DataBean._$1Bean bean, int position) {
                holder.setText(R.id.tv_express_number, "運單號：" + bean.getExpress_number());
                holder.setText(R.id.tv_express, "快遞公司：" + bean.getExpress());
                // An empty description, or the literal text "null", shows the label with nothing
                // after it.
                if (!TextUtils.isEmpty(bean.getDescription()) && !"null".equals(bean.getDescription())) {
                    holder.setText(R.id.tv_description, "貨物簡介：" + bean.getDescription());
                } else {
                    holder.setText(R.id.tv_description, "貨物簡介：");
                }
                holder.setText(R.id.tv_status, bean.getStatus_name());
                holder.setText(R.id.tv_date, "認領日期：" + bean.getDate());

                // type 不是 "2"：EditClaimActivity 以認領方式編輯（claimUpdate / claimDelete）
                holder.setOnClickListener(R.id.tv_edit, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The bean itself goes in as the data extra, which putExtra accepts only
                        // for a Serializable or Parcelable type.
                        Intent i = new Intent(mContext, EditClaimActivity.class);
                        i.putExtra("type", "1");
                        i.putExtra("data", bean);
                        startActivity(i);
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Any event reaching this subscriber is checked. Only SucEvent with num 1 reloads; every other
     * event, including a SucEvent with another num such as 3, is ignored.
     */
    @Subscribe
    public void onEvent(IEvent IEvent) {
        if (IEvent instanceof SucEvent) {
            if (((SucEvent) IEvent).getNum() == 1) {
                getData();
            }
        }
    }
}
