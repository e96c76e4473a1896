/*
 * Shows the signed-in customer's saved delivery addresses and lets the user pick one, then hands
 * the pick back to the caller. initView builds the list adapter over the shared listBean and then
 * calls getData, which posts a signed request and refills listBean in place on success. Each row
 * draws its remarks in a nested two-column grid and marks the row whose id matches the "address"
 * preference as selected. Tapping a row saves its id under that key, returns the row's bean as the
 * "bean" extra with RESULT_OK and closes the screen.
 */
package com.easy.take.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.AddressBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.PreferencesUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.manager.GlideManager;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class ChangeAddressActivity extends BaseTitleActivity {

    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView recyclerView;
    private TextView tvNoData;
    private RadiusTextView tvAddAddress;
    /**
     * The adapter is built over this same list object, so getData clears and refills it in place
     * rather than replacing it, and notifyDataSetChanged then shows the new rows.
     */
    private ArrayList<AddressBean.DataBean> listBean = new ArrayList();
    private CommonAdapter<AddressBean.DataBean> mAdapter;
    /**
     * Reassigned each time a row with remarks is bound, so it always refers to the grid adapter of
     * the most recently bound row.
     */
    private CommonAdapter<String> mRemarkAdapter;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // Builds a right-side title view with the icon on the left of the text; setBounds is
        // needed because setCompoundDrawables draws nothing for a drawable with empty bounds.
        Drawable drawable = getResources().getDrawable(R.mipmap.address_icon1);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        TextView textView = new TextView(mContext);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setTextSize(15);
        textView.setText("我的地址");
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setCompoundDrawablePadding(10);
        titleBar.getLinearLayout(Gravity.RIGHT).addView(textView);
        titleBar.setTitleMainText("選擇收貨地址")//标题
                .setTitleMainTextColor(Color.WHITE)//标题颜色
                .setLeftTextDrawable(R.mipmap.back_white)
                .setRightTextColor(Color.WHITE)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary)); //整体背景
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens AddressActivity without waiting for a result; the list picks up changes
                // only when getData runs again, for example on pull-to-refresh.
                startActivity(new Intent(mContext, AddressActivity.class));
            }
        });
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back still returns RESULT_OK, but with an empty intent, so the caller gets no
                // "bean" extra in this case.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_change_add_address;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        smartLayoutRootFastLib = (SmartRefreshLayout) findViewById(R.id.smartLayout_rootFastLib);
        recyclerView = (RecyclerView) findViewById(R.id.rv_contentFastLib);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        tvAddAddress = (RadiusTextView) findViewById(R.id.tv_add_address);
        smartLayoutRootFastLib.setRefreshHeader(new BezierCircleHeader(mContext));
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // getData runs asynchronously, so the refresh header is closed right away and the
                // loading view covers the wait.
                getData();
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        // The adapter must exist before getData, because its success callback calls
        // mAdapter.notifyDataSetChanged.
        showRv();
        getData();
    }

    private void showRv() {
        //第一:默认初始化
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        //第二：设置LayoutManager
        recyclerView.setLayoutManager(linearLayoutManager);
        //第四：可实现添加删除item动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<AddressBean.DataBean>(mContext, R.layout.item_pick_up,
                listBean) {
            @Override
            protected void convert(ViewHolder holder, AddressBean.DataBean bean,
                                   int position) {
                // Visibility is set on every bind because row views are recycled and the layout's
                // default may hide these views.
                holder.setVisible(R.id.img, true);
                holder.setVisible(R.id.tv_telephone, true);
                holder.setText(R.id.tv_region, bean.getName());
                holder.setText(R.id.tv_telephone, bean.getTelephone());
                // Category and address are joined with one space; for example category "A" and
                // address "B 1" give "A B 1".
                holder.setText(R.id.tv_address, bean.getCategory_name()
                        + " " + bean.getAddress());
                RecyclerView rvChild = holder.getView(R.id.rv_child);
                // The remark grid is only set up when the list has entries; a recycled row drops
                // the old child adapter. getRemark() must not be null.
                if (bean.getRemark().size() > 0) {
                    showRvChild(rvChild, bean.getRemark());
                } else {
                    rvChild.setAdapter(null);
                }

                // The saved preference value is compared on every bind, so once a row is tapped it
                // shows sel_c and every other row shows check_box the next time the list is drawn.
                if (PreferencesUtil.getInt(mContext, "address") == bean.getId()) {
                    GlideManager.loadImg(R.mipmap.sel_c, holder.getView(R.id.img));
                } else {
                    GlideManager.loadImg(R.mipmap.check_box, holder.getView(R.id.img));
                }

                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The id is saved before finishing so the same row is marked selected the
                        // next time this screen opens.
                        PreferencesUtil.putInt(mContext, "address", bean.getId());
                        Intent intent = new Intent();
                        // putExtra with a bean compiles only if AddressBean.DataBean is
                        // Serializable or Parcelable.
                        intent.putExtra("bean", bean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Lays the remarks out two per row; for example three remarks give one row of two and one row
     * with a single item.
     */
    private void showRvChild(RecyclerView recyclerView, List<String> remarkList) {
        //第一:默认初始化
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        //第二：设置LayoutManager
        recyclerView.setLayoutManager(gridLayoutManager);
        //第四：可实现添加删除item动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mRemarkAdapter = new CommonAdapter<String>(mContext, R.layout.item_pick_up_child,
                remarkList) {
            @Override
            protected void convert(ViewHolder holder, String remark,
                                   int position) {
                holder.setText(R.id.tv_name, remark);
            }
        };
        recyclerView.setAdapter(mRemarkAdapter);
        mRemarkAdapter.notifyDataSetChanged();
    }


    /**
     * Loads the customer's addresses with status "2" and swaps the whole list on success.
     */
    private void getData() {
        showLoading();
        Map<String, String> mapKey = new HashMap<>();
        // The id is turned into a String by appending "", and the same value is sent both in the
        // signed map and as a request parameter.
        mapKey.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        mapKey.put("status", "2");
        // The sign is computed from exactly the parameters sent, customer_id and status, and is
        // then added as its own "sign" parameter.
        String key = HexUtils.encrypt(mapKey, mContext);
        PostRequest request = ViseHttp.POST("/api/V3/address")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("status", "2").addParam("sign", key);

        request.request(new ACallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean data) {
                // Only code 100 refreshes the list; any other code keeps the current rows and
                // shows the server's message.
                if (data.getCode() == 100) {
                    listBean.clear();
                    listBean.addAll(data.getData());
                    mAdapter.notifyDataSetChanged();
                    // An empty result shows both the no-data text and the add-address button; any
                    // rows hide both.
                    if (data.getData().size() > 0) {
                        tvAddAddress.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                        tvAddAddress.setVisibility(View.VISIBLE);
                    }
                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                // Called after both branches so the loading view closes whatever code came back.
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A transport failure keeps the current list and shows a generic failure message
                // instead of errMsg.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }
}
