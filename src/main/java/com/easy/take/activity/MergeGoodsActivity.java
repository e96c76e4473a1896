/*
 * Lists the current user's packages with status 2, lets the user select some, totals their
 * chargeable weight, and passes the selection on to SureOrderActivity. initView wires this
 * together: showRv builds the adapter over mList, getData fills mList from the server, and
 * getTipData loads the notice text that the submit button needs. Selection is stored as each
 * item's sel flag. The select-all listener and the per-item click handler rebuild selectedCount
 * and mWeight from those flags. Pull-to-refresh and the success events reset them before a reload.
 * Submitting shows the notice, then checks descriptions before ordering.
 */
package com.easy.take.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.CargoStatusRightBean;
import com.easy.take.entity.HomeMsgBean;
import com.easy.take.event.PaySucEvent;
import com.easy.take.event.SucEvent;
import com.easy.take.popup.ConfirmTipPopup;
import com.easy.take.popup.NoDesPopup;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.manager.GlideManager;
import tech.alsanex.commoncore.utils.DataUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class MergeGoodsActivity extends BaseTitleActivity {

    private RecyclerView rv;
    /**
     * Shared with the adapter, which holds this same instance; it is only cleared and refilled in
     * place, so notifyDataSetChanged picks up new data.
     */
    private ArrayList<CargoStatusRightBean.DataBean._$2Bean> mList = new ArrayList<>();
    private CommonAdapter<CargoStatusRightBean.DataBean._$2Bean> mAdapter;
    private SmartRefreshLayout refreshLayout;
    private RadiusLinearLayout llTip;
    private TextView tvNoData, tvTxt, tvWeight, tvTrueWeight;
    private CheckBox checkboxAll;

    /**
     * Number of items whose sel flag is set, recounted from the list on each change; while it is
     * 0, confirming the notice does nothing further.
     */
    int selectedCount = 0;
    /**
     * Sum over selected items of the larger of actual weight and volumetric weight, e.g. items
     * (2.4, "1.8") and (0.5, "1,000.0") give 2.4 + 1000.0 = 1002.4.
     */
    float mWeight = 0;
    private TextView tvBtn;
    /**
     * Set by checkDescriptionsAndOrder when a selected item has no description. It is only ever set to true there, so
     * the confirm callback resets it first.
     */
    boolean isNull = false;

    /**
     * Notice text filled by getTipData; while it is empty, the submit button fetches it again
     * instead of showing the confirm popup.
     */
    String tipText = "";

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("合併貨物");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_merge_goods;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refreshLayout);
        llTip = findViewById(R.id.ll_tip);
        rv = findViewById(R.id.rv);
        tvNoData = findViewById(R.id.tv_no_data);
        checkboxAll = findViewById(R.id.checkbox);
        tvTxt = findViewById(R.id.tv_txt);
        tvWeight = findViewById(R.id.tv_weight);
        tvTrueWeight = findViewById(R.id.tv_true_weight);
        tvBtn = findViewById(R.id.tv_btn);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Unchecking the select-all box also runs its listener, which clears every item's
                // sel flag if the box was checked.
                checkboxAll.setChecked(false);
                selectedCount = 0;
                mWeight = 0;
                llTip.setVisibility(View.GONE);
                tvTxt.setText("已選0件");
                tvTrueWeight.setText("0.00");
                tvWeight.setText("0.00");
                // Selections live on the items, and getData replaces the items, so the count and
                // the totals shown are zeroed first. finishRefresh runs straight away, not when
                // the request returns.
                getData();
                refreshLayout.finishRefresh();
            }
        });
        // showRv must run before getData, because the request callback and the select-all listener
        // both call mAdapter.
        showRv();
        getData();
        getTipData();
        // CompoundButton calls this for programmatic setChecked calls too (from the item handler,
        // refresh and events), but only when the checked state actually changes.
        checkboxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // With no items the box is forced back off; the nested call comes through here
                // again and stops, since the state is already false.
                if (mList.size() == 0) {
                    checkboxAll.setChecked(false);
                } else {
                    selectedCount = 0;
                    mWeight = 0;
                    if (checkboxAll.isChecked()) {
                        for (int i = 0; i < mList.size(); i++) {
                            selectedCount++;
                            mList.get(i).setSel(true);
                            // Each item is charged at the larger of its actual and volumetric
                            // weight. vwk is a string that may hold thousands separators, so
                            // commas are stripped before Float.valueOf, which throws if what
                            // remains is not a number.
                            if (mList.get(i).getWeight() > Float.valueOf(mList.get(i).getVwk().replaceAll(",", ""))) {
                                mWeight += mList.get(i).getWeight();
                            } else {
                                mWeight += Float.valueOf(mList.get(i).getVwk().replaceAll(",", ""));
                            }


                        }
                        tvTxt.setVisibility(View.VISIBLE);
                        llTip.setVisibility(View.VISIBLE);
                        tvTxt.setText("已選" + mList.size() + "件");
                        tvTrueWeight.setText(DataUtils.getRoundUp(mWeight, 2));
                        // The charge weight shown is rounded up to a whole number, e.g. 1002.4
                        // becomes 1003.0, while tvTrueWeight keeps two decimals.
                        tvWeight.setText(DataUtils.getAmountValue("" + (Math.ceil(mWeight))));
                        tvBtn.setBackground(getResources().getDrawable(R.drawable.bg_red_r5));
                        tvBtn.setTextColor(0xFFFFFFFF);
                    } else {
                        // Unchecking clears every flag; the count and weight were already zeroed
                        // above.
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setSel(false);

                        }
                        tvTxt.setVisibility(View.GONE);
                        llTip.setVisibility(View.GONE);
                        tvWeight.setText("0.00");
                        tvTrueWeight.setText("0.00");
                        tvBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn_r5));
                        tvBtn.setTextColor(getResources().getColor(R.color.text_content));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Without notice text there is nothing to confirm, so the tap only starts a fetch
                // and the user must tap again once it has returned.
                if (TextUtils.isEmpty(tipText)) {
                    getTipData();
                } else {
                    // dismissOnTouchOutside lets the user back out; only onConfirm goes on to the
                    // checks.
                    new XPopup.Builder(mContext).moveUpToKeyboard(false).dismissOnTouchOutside(true).asCustom(new ConfirmTipPopup(mContext, tipText, new ConfirmTipPopup.CallBack() {
                        @Override
                        public void onConfirm(String type) {
                            isNull = false;
                            if (selectedCount > 0) {
                                checkDescriptionsAndOrder();
                            }
                        }
                    })).show();
                }
            }
        });
    }

    private void checkDescriptionsAndOrder() {
        // One selected item without a description is enough to block the order; unselected items
        // are not checked.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSel()) {
                if (TextUtils.isEmpty(mList.get(i).getDescription()) || "null".equals(mList.get(i).getDescription())) {
                    isNull = true;
                }
            }
        }
        if (isNull) {
            // NoDesPopup receives the whole list, not only the selected items.
            new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(new NoDesPopup(mContext, mList)).show();
        } else {
            Intent intent = new Intent(mContext, SureOrderActivity.class);
            // The whole list, unselected items included, goes as a Serializable ArrayList extra,
            // so the receiving screen gets each item's sel flag along with it.
            intent.putExtra("list", mList);
            startActivity(intent);

        }
    }

    /**
     * Signs an empty parameter map, matching a request whose only parameter is the sign itself.
     */
    private void getTipData() {
        Map<String, String> params = new HashMap<>();
        String sign = HexUtils.encrypt(params, mContext);
        ViseHttp.POST("/api/V3/notice")
                .addParam("sign", sign)
                .request(new ACallback<HomeMsgBean>() {
                    @Override
                    public void onSuccess(HomeMsgBean data) {
                        // In both requests here a code of 100 means success; any other code shows
                        // the server's message in a dialog.
                        if (data.getCode() == 100) {
                            tipText = data.getData().getMessage();
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                    }
                });
    }

    private void getData() {
        showLoading();
        // The signed map mirrors the request parameters below, so changing customer_id or status
        // in one place and not the other makes the sign cover different values.
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        params.put("status", "2");
        String sign = HexUtils.encrypt(params, mContext);
        ViseHttp.POST("/api/V3/packages")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("sign", sign)
                .addParam("status", "2")
                .request(new ACallback<CargoStatusRightBean>() {
                    @Override
                    public void onSuccess(CargoStatusRightBean data) {
                        if (data.getCode() == 100) {
                            // The list is replaced only on code 100; on failure or another code,
                            // the old items and their selections stay as they were.
                            mList.clear();
                            mList.addAll(data.getData().get_$2());
                            mAdapter.notifyDataSetChanged();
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
                    }
                });
    }

    private void showRv() {
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built over mList itself, so later changes to the list only need a notify
        // call.
        mAdapter = new CommonAdapter<CargoStatusRightBean.DataBean._$2Bean>(mContext, R.layout.item_merge_goods, mList) {
            @Override
            protected void convert(ViewHolder holder, CargoStatusRightBean.DataBean._$2Bean bean, int position) {
                holder.setText(R.id.tv_express_number, "運單號：" + bean.getExpress_number());
                // A literal "null" string is treated the same as an empty description, matching
                // the check in checkDescriptionsAndOrder.
                if (com.alibaba.android.arouter.utils.TextUtils.isEmpty(bean.getDescription()) || "null".equals(bean.getDescription())) {
                    holder.setText(R.id.tv_description, "貨物簡介：");
                    holder.setVisible(R.id.tv_no_description, true);
                } else {
                    holder.setText(R.id.tv_description, "貨物簡介：" + bean.getDescription());
                    holder.setVisible(R.id.tv_no_description, false);
                }
                holder.setText(R.id.tv_express_or_store_day, "可　　存：" + bean.getStore_day_text());
                holder.setText(R.id.tv_day, "上倉日期：" + bean.getDate());
                holder.setText(R.id.tv_weight, "實際重量(kg)：" + DataUtils.getAmountValue(bean.getWeight()));
                // Commas are stripped here too, as in the weight sums, before the value is
                // formatted.
                holder.setText(R.id.tv_vwk, "體積重量(kg)：" + DataUtils.getAmountValue(bean.getVwk().replaceAll(",","")));
                holder.setVisible(R.id.img_right, false);
                // The check box image is chosen from the item's sel flag on every bind, so a
                // notifyDataSetChanged redraws the selection state.
                if (bean.isSel()) {
                    GlideManager.loadImg(R.mipmap.sel_c, holder.getView(R.id.check_box));
                } else {
                    GlideManager.loadImg(R.mipmap.check_box, holder.getView(R.id.check_box));
                }
                // Toggles this item, then rebuilds the count and weight from every item's flag
                // instead of adjusting them, so they cannot drift from the list.
                holder.setOnClickListener(R.id.check_box, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWeight = 0;
                        selectedCount = 0;
                        if (bean.isSel()) {
                            bean.setSel(false);
                        } else {
                            bean.setSel(true);

                        }

                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isSel()) {
                                if (mList.get(i).getWeight() > Float.valueOf(mList.get(i).getVwk().replaceAll(",", ""))) {
                                    mWeight = mWeight + mList.get(i).getWeight();
                                } else {
                                    mWeight = mWeight + Float.valueOf(mList.get(i).getVwk().replaceAll(",", ""));
                                }
                                selectedCount++;
                            }
                        }
                        // Selecting the last item checks the select-all box, and its listener
                        // recomputes the same totals. Deselecting the last one unchecks the box,
                        // and its listener clears the flags. Counts in between leave the box as it
                        // is.
                        if (selectedCount == mList.size()) {
                            checkboxAll.setChecked(true);
                        } else if (selectedCount == 0) {
                            checkboxAll.setChecked(false);
                        }
                        if (selectedCount > 0) {
                            llTip.setVisibility(View.VISIBLE);
                            tvTxt.setVisibility(View.VISIBLE);
                            tvTxt.setText("已選" + selectedCount + "件");
                            tvBtn.setBackground(getResources().getDrawable(R.drawable.bg_red_r5));
                            tvBtn.setTextColor(0xFFFFFFFF);
                        } else {
                            tvBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn_r5));
                            tvTxt.setVisibility(View.GONE);
                            llTip.setVisibility(View.GONE);
                            tvBtn.setTextColor(getResources().getColor(R.color.text_content));
                        }
                        // Redraws every row so the check box images follow the new flags.
                        mAdapter.notifyDataSetChanged();
                        tvTrueWeight.setText(DataUtils.getRoundUp(mWeight, 2));
                        tvWeight.setText(DataUtils.getAmountValue("" + (Math.ceil(mWeight))));
                    }
                });
                holder.setOnClickListener(R.id.ll_into, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * A SucEvent with number 1 and any PaySucEvent both clear the selection display and reload the
     * list, as onRefresh does; other SucEvent numbers are ignored.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof SucEvent) {
            if (((SucEvent) event).getNum() == 1) {
                checkboxAll.setChecked(false);
                selectedCount = 0;
                mWeight = 0;
                llTip.setVisibility(View.GONE);
                tvTxt.setText("已選0件");
                tvWeight.setText("0.00");
                tvTrueWeight.setText("0.00");
                getData();
            }
        }
        if (event instanceof PaySucEvent) {
            checkboxAll.setChecked(false);
            selectedCount = 0;
            mWeight = 0;
            llTip.setVisibility(View.GONE);
            tvTxt.setText("已選0件");
            tvWeight.setText("0.00");
            tvTrueWeight.setText("0.00");
            getData();
        }
    }
}
