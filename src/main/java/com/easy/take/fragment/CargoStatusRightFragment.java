/*
 * Shows the logged-in customer's packages for one status in a pull-to-refresh list, with a button
 * that opens the merge screen. The status arrives through newInstance's arguments and is read once
 * in initView. After that, showRv builds the adapter over mList and getData fills mList from a
 * signed POST. Each load replaces mList whole, toggles the empty-state text and posts the new
 * count on the bus as a Num2Event. Rows open a details screen or an edit screen with the row bean,
 * and a SucEvent with num 1 triggers a reload.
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
import com.easy.take.activity.MergeGoodsActivity;
import com.easy.take.activity.WaybillDetailsActivity;
import com.easy.take.entity.CargoStatusRightBean;
import com.easy.take.event.Num2Event;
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
import tech.alsanex.commoncore.utils.DataUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class CargoStatusRightFragment extends BaseTitleFragment {
    /**
     * Status filter sent to the server unchanged; it stays empty until initView reads it from the
     * arguments.
     */
    String status = "";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private TextView tvBtn, tvNoData;
    /**
     * The adapter wraps mList itself, so filling mList and calling notifyDataSetChanged is how new
     * rows reach the screen.
     */
    private CommonAdapter<CargoStatusRightBean.DataBean._$2Bean> mAdapter;
    private ArrayList<CargoStatusRightBean.DataBean._$2Bean> mList = new ArrayList<>();

    /**
     * Stores the status under the "status" key that initView reads back, so the fragment should be
     * created through this factory to have that argument present.
     */
    public static CargoStatusRightFragment newInstance(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        CargoStatusRightFragment fragment = new CargoStatusRightFragment();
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

        // The value is written with putString but read back as a Serializable; a String is
        // Serializable, so the cast yields the same value.
        status = (String) getArguments().getSerializable("status");

        tvBtn.setText("合併貨物");
        // finishRefresh runs right after getData starts the request, so the pull indicator closes
        // while the loading view from getData is still showing.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                refreshLayout.finishRefresh();
            }
        });

        // showRv must run before getData, because the success callback calls notifyDataSetChanged
        // on mAdapter.
        showRv();
        getData();
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, MergeGoodsActivity.class));
            }
        });
    }


    private void getData() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        // The map holds exactly the non-sign parameters sent below and is used only to compute the
        // sign.
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("status", status);
        String sign = HexUtils.encrypt(map, mContext);

        PostRequest request = ViseHttp.POST("/api/V3/packages")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("status", status);
        request.request(new ACallback<CargoStatusRightBean>() {
            @Override
            public void onSuccess(CargoStatusRightBean cargoStatusRightBean) {
                // Code 100 is the only response treated as success; any other code keeps the old
                // list and shows the server's msg in a dialog.
                if (cargoStatusRightBean.getCode() == 100) {
                    mList.clear();
                    // Rows come from the data's _$2 list; clear then addAll swaps the whole list
                    // rather than appending, so repeated refreshes do not stack rows.
                    mList.addAll(cargoStatusRightBean.getData().get_$2());

                    if (mList.size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    // Publishes the row count on the bus; FirstFragment's onEvent turns a
                    // Num2Event into the second tab title, so 4 rows show a count of 4 in brackets
                    // and 0 rows drop the count.
                    BusManager.getBus().post(new Num2Event(mList.size()));
                } else {
                    UIDialogUtils.showUIDialog(mContext, cargoStatusRightBean.getMsg());
                }
                // Runs on both branches, so after an error code the unchanged list is simply
                // redrawn.
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int i, String s) {
                hideLoading();
                // A network failure leaves mList and the empty-state text as they were and shows a
                // generic failure string.
                UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showRv() {
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        // Rows are bound straight from mList; convert runs for each bound row, so the listeners
        // below are reattached to whichever bean the row currently shows.
        mAdapter = new CommonAdapter<CargoStatusRightBean.DataBean._$2Bean>(mContext, R.layout.item_cargo_status, mList) {

            @Override
            protected void convert(ViewHolder holder, CargoStatusRightBean.DataBean._$2Bean bean, int position) {
                holder.setVisible(R.id.view, false);
                holder.setVisible(R.id.view1, true);
                holder.setText(R.id.tv_volume_price, "計費體積：" + bean.getVolume());
                // Commas are stripped from vwk before formatting, so a value like "1,234.5"
                // reaches getAmountValue as "1234.5".
                holder.setText(R.id.tv_volume_weight, "體積重量(kg)：" + DataUtils.getAmountValue(bean.getVwk().replaceAll(",", "")));
                holder.setText(R.id.tv_express_number, "運單號：" + bean.getExpress_number());
                // Both an empty description and the literal text "null" count as missing; then the
                // label stays bare and the placeholder view is shown instead.
                if (!TextUtils.isEmpty(bean.getDescription()) && !"null".equals(bean.getDescription())) {
                    holder.setText(R.id.tv_description, "貨物簡介：" + bean.getDescription());
                    holder.setVisible(R.id.tv_no_description, false);
                } else {
                    holder.setText(R.id.tv_description, "貨物簡介：");
                    holder.setVisible(R.id.tv_no_description, true);
                }

                holder.setText(R.id.tv_express_or_store_day, "可　　存：" + bean.getStore_day_text());
                holder.setText(R.id.tv_day, "上倉日期：" + bean.getDate());
                holder.setText(R.id.tv_weight, "實際重量(kg)：" + DataUtils.getAmountValue(bean.getWeight()));


                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent i = new Intent(mContext, WaybillDetailsActivity.class);
                        // The whole bean travels as an intent extra, so the details screen gets
                        // the row's data without another request.
                        i.putExtra("bean", bean);
                        startActivity(i);
                    }
                });


                holder.setOnClickListener(R.id.tv_edit, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent i = new Intent(mContext, EditClaimActivity.class);
                        // Type "2" is passed alongside the bean under "data"; the edit screen
                        // receives both.
                        i.putExtra("type", "2");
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
     * Only a SucEvent whose num is 1 reloads the list; every other event is ignored.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof SucEvent) {
            if (((SucEvent) event).getNum() == 1) {
                getData();
            }
        }
    }
}
