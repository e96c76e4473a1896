/*
 * Shows the signed-in customer's saved addresses and lets them set a default address or delete
 * one. getData posts the customer id and a status filter to the address endpoint, then refills a
 * shared list that the row adapter draws from. Setting a default or deleting a row sends its own
 * signed request, and a success code of 100 either reloads the list or removes the row. Each row
 * also shows its remarks in a nested two-column grid. The list is reloaded on pull-to-refresh and
 * again every time the screen resumes.
 */
package com.easy.take.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class AddressActivity extends BaseTitleActivity {


    /**
     * Backing list handed to mAdapter at construction; it is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private ArrayList<AddressBean.DataBean> listBean = new ArrayList<>();
    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView recyclerView;
    private CommonAdapter<AddressBean.DataBean> mAdapter;
    /**
     * Holds only the remark adapter made most recently, because showRvChild overwrites it for
     * every row it binds.
     */
    private CommonAdapter<String> mRemarkAdapter;
    private LinearLayout llAddAddress;
    private RadiusTextView tvAddAddress;
    TextView tv_no_data;

    @Override
    public int getContentLayout() {
        return R.layout.activity_address;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        smartLayoutRootFastLib = (SmartRefreshLayout) findViewById(R.id.smartLayout_rootFastLib);
        recyclerView = (RecyclerView) findViewById(R.id.rv_contentFastLib);
        smartLayoutRootFastLib.setRefreshHeader(new BezierCircleHeader(mContext));
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        llAddAddress =  findViewById(R.id.ll_add_address);
        tvAddAddress =  findViewById(R.id.tv_add_address);

        // Both add entries open the same new-address screen with type "1"; getData shows only one
        // of them at a time, depending on whether the list is empty.
        llAddAddress.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, NewAddressActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);

            }
        });
        tvAddAddress.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, NewAddressActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);

            }
        });

        getData();
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                // The refresh header is closed straight away instead of when the request returns;
                // getData's own loading indicator covers the wait.
                smartLayoutRootFastLib.finishRefresh();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Binds one address row: name, phone, combined address, remark grid, default marker, and
        // the delete and set-default taps.
        mAdapter = new CommonAdapter<AddressBean.DataBean>(mContext, R.layout.item_address, listBean) {
            @Override
            protected void convert(ViewHolder holder, final AddressBean.DataBean bean, final int position) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_phone, bean.getTelephone());
                // Region and address are joined with no separator, so the region text must carry
                // any spacing it needs.
                holder.setText(R.id.tv_address, bean.getRegion() +  bean.getAddress());
                RecyclerView view = holder.getView(R.id.rv_child);
                // The remark grid is only set up when the bean has at least one remark; a reused row drops the old one.
                if (bean.getRemark().size()>0){
                    showRvChild(view, bean.getRemark());
                }else {
                    view.setAdapter(null);
                }

                // Colour comes from defaultX first; the status check below can override it. For
                // example, defaultX 1 with status 2 gives red "默認地址" text and the checked image,
                // while defaultX 1 with status 1 gives brown status_name text and no image.
                if (bean.getDefaultX() == 1) {
                    holder.setTextColor(R.id.tv_txt, Color.parseColor("#E83014"));
                    holder.setImageResource(R.id.img, R.mipmap.address_check);
                } else {
                    holder.setTextColor(R.id.tv_txt, Color.parseColor("#999999"));
                    holder.setImageResource(R.id.img, R.mipmap.address_check_box);
                }

                // A status of 1 swaps the default label for the server's status name and hides the
                // checkbox image, so that row cannot be tapped to become the default.
                if (bean.getStatus() == 1){
                    holder.setTextColor(R.id.tv_txt, Color.parseColor("#B45F1E"));
                    holder.setText(R.id.tv_txt,bean.getStatus_name());
                    holder.setVisible(R.id.img,false);
                }else {
                    holder.setText(R.id.tv_txt,"默認地址");
                    holder.setVisible(R.id.img,true);
                }
                // Tapping the checkbox image sends the row's id to setDefault, which reloads the
                // whole list so every row's marker is redrawn.
                holder.setOnClickListener(R.id.img, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        setDefault(bean.getId());

                    }
                });

                holder.setOnClickListener(R.id.tv_del, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Deletion happens only after the user confirms in the dialog; the row
                        // position captured at bind time is passed along so the row can be removed
                        // locally once the server agrees.
                        UIDialogUtils.showCommonDialog2Btn(mContext, "刪除該地址？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                del(bean.getId(),position);

                            }
                        }).show();
                    }
                });

                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                    }
                });
            }
        };

        recyclerView.setAdapter(mAdapter);


    }

    /**
     * Asks the server to make the given address the customer's default, showing a loading
     * indicator until the reply arrives.
     */
    private void setDefault(int id) {
        showLoading();

        // The map holds the same keys and values as the request parameters other than sign, and is
        // used only to build the sign value, so the two must be kept in step.
        Map map = new HashMap();
        map.put("customer_id",""+UserGlobal.getUserImp().getCurrentUser().id);
        map.put("address_id",""+id);
        String sign = HexUtils.encrypt(map, mContext);


        PostRequest postRequest = ViseHttp.POST("/api/V3/setDefault")
                .addParam("customer_id",""+ UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("address_id",""+id)
                .addParam("sign", sign);

        postRequest.request(new ACallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean data) {
                if (data.getCode() == 100) {
                    // A success reloads the list rather than editing rows locally, since the
                    // previous default row also has to change.
                    getData();
                } else {
                    UIDialogUtils.showUIDialog(mContext,data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
            }
        });
    }
    /**
     * Deletes an address on the server, then removes it from the local list at the given adapter
     * position.
     */
    private void del(int id,int position) {
        showLoading();


        Map map = new HashMap();
        map.put("customer_id",""+UserGlobal.getUserImp().getCurrentUser().id);
        map.put("address_id",""+id);
        String sign = HexUtils.encrypt(map, mContext);



        PostRequest postRequest = ViseHttp.POST("/api/V3/deleteAddress")
                .addParam("customer_id",""+ UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("address_id",""+id)
                .addParam("sign", sign);

        postRequest.request(new ACallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean data) {
                if (data.getCode() == 100){
                    // notifyDataSetChanged rebinds every row afterwards, so the delete handlers
                    // pick up the shifted positions of the remaining rows.
                    listBean.remove(position);
                    mAdapter.notifyDataSetChanged();
                    // When the last address is removed, the list is fetched again so the
                    // empty-state text and the lone add button are shown.
                    if (listBean.size() == 0){
                        getData();
                    }
                } else {
                    UIDialogUtils.showUIDialog(mContext,data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * 獲取客戶地址列表
     */
    private void getData() {
        //顯示加載進度條
        showLoading();


        // The status value "1,2" is sent as one comma-joined string, both in the signed map and in
        // the request parameter.
        Map map = new HashMap();
        map.put("customer_id",""+UserGlobal.getUserImp().getCurrentUser().id);
        map.put("status","1,2");
        String sign = HexUtils.encrypt(map, mContext);



        PostRequest postRequest = ViseHttp.POST("/api/V3/address")
                .addParam("customer_id",""+ UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("status", "1,2")
                .addParam("sign", sign);

        postRequest.request(new ACallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean data) {
                if (data.getCode() == 100) {
                    // Clearing and refilling listBean in place keeps mAdapter's reference valid; a
                    // failed call or a code other than 100 leaves the old rows showing.
                    listBean.clear();
                    listBean.addAll(data.getData());
                    mAdapter.notifyDataSetChanged();
                    // When addresses exist, the header add bar is shown and the empty text and
                    // centred add button are hidden; an empty result reverses all three.
                    if (data.getData().size() >0){
                        tv_no_data.setVisibility(View.GONE);
                        tvAddAddress.setVisibility(View.GONE);
                        llAddAddress.setVisibility(View.VISIBLE);
                    }else {
                        llAddAddress.setVisibility(View.GONE);
                        tvAddAddress.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    UIDialogUtils.showUIDialog(mContext,data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
            }
        });
    }


    /**
     * Gives the nested remark list a fresh two-column grid and a fresh adapter on every bind, so a
     * recycled row never shows the previous bean's remarks.
     */
    private void showRvChild(RecyclerView view, List<String> list) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
                view.setLayoutManager(gridLayoutManager);
                view.setItemAnimator(new DefaultItemAnimator());

        mRemarkAdapter = new CommonAdapter<String>(mContext, R.layout.item_pick_up_child, list) {
                    @Override
                    protected void convert(ViewHolder holder, String bean, int position) {
                        holder.setText(R.id.tv_name, bean);
                    }
                };

                view.setAdapter(mRemarkAdapter);
                mRemarkAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("我的地址").setTitleMainTextColor(Color.WHITE)
                .setOnLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The back tap always reports RESULT_OK with an empty intent, whether or
                        // not anything was changed.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means an address added or changed on another screen appears when the user
        // returns to this one.
        getData();
    }
}
