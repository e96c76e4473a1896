/*
 * Shows the signed-in customer's orders as a refreshable list in one of three modes, chosen by the
 * "status" argument. A pull to refresh, or a payment, success or login event, calls getData.
 * getData posts the customer id with a signature to the orders endpoint, filters the reply into
 * mList for the current mode and posts a count event. In mode "2" the reply is also kept in
 * mAllList, and a four-tab strip filters it again into mList without a new request. Both adapters
 * hold mList and mTabList directly, so each change to those lists must be followed by
 * notifyDataSetChanged.
 */
package com.easy.take.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.activity.CertUpLoadActivity;
import com.easy.take.activity.ClaimActivity;
import com.easy.take.activity.EditCertUpLoadActivity;
import com.easy.take.activity.LoginActivity;
import com.easy.take.activity.LogisticsDetailsActivity;
import com.easy.take.activity.OrderDetailsActivity;
import com.easy.take.entity.OrderListBean;
import com.easy.take.entity.ThirdTabBean;
import com.easy.take.event.LoginEvent;
import com.easy.take.event.Num1Event;
import com.easy.take.event.Num2Event;
import com.easy.take.event.Num3Event;
import com.easy.take.event.PaySucEvent;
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
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import tech.alsanex.commoncore.base.BaseTitleFragment;
import tech.alsanex.commoncore.utils.DataUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * Serves as its own permission callback and photo-grid delegate, so both the photo tap and the
 * later permission result come back into this fragment.
 */
public class ThirdFragment extends BaseTitleFragment implements EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {
    private CommonAdapter<OrderListBean.DataBean> mAdapter;
    /**
     * Rows currently shown; the list adapter holds this very list, so it is cleared and refilled
     * in place, never replaced.
     */
    private ArrayList<OrderListBean.DataBean> mList = new ArrayList<>();
    /**
     * Unfiltered source for the tab strip; only the getData branch for modes other than "0" and
     * "1" fills it, and only mode "2" shows the tabs.
     */
    private ArrayList<OrderListBean.DataBean> mAllList = new ArrayList<>();
    private RecyclerView rv;
    private RecyclerView rvTab;
    private CommonAdapter<ThirdTabBean> mTabAdapter;
    /**
     * Tab models; after any tab click or reload exactly one has sel set to true.
     */
    private ArrayList<ThirdTabBean> mTabList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private TextView tvNoData;
    private RadiusTextView tvBtn;

    private static final int PRC_PHOTO_PREVIEW = 1;
    /**
     * Grid tapped last; kept so the preview can be built again after the permission dialog
     * returns.
     */
    private BGANinePhotoLayout mCurrentClickNpl;

    /**
     * Stores the mode string that initView reads back; getData treats "0", "1" and every other
     * value differently.
     */
    public static ThirdFragment newInstance(String status) {
        Bundle b = new Bundle();
        b.putString("status", status);
        ThirdFragment fragment = new ThirdFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rvTab = (RecyclerView) mContentView.findViewById(R.id.rv_tab);
        rv = (RecyclerView) mContentView.findViewById(R.id.rv);
        tvNoData = (TextView) mContentView.findViewById(R.id.tv_no_data);
        tvBtn = (RadiusTextView) mContentView.findViewById(R.id.tv_btn);
        refreshLayout = (SmartRefreshLayout) mContentView.findViewById(R.id.refreshLayout);
        BezierCircleHeader header = new BezierCircleHeader(mContext);
        refreshLayout.setRefreshHeader(header);
        tvNoData.setVisibility(View.GONE);
        tvBtn.setVisibility(View.GONE);

        // Reads the mode set by newInstance; without those arguments getArguments returns null and
        // this line cannot proceed, so newInstance is the way to create the fragment.
        status = (String) getArguments().getSerializable("status");
        if (status.equals("2")) {
            rvTab.setVisibility(View.VISIBLE);
        } else {
            rvTab.setVisibility(View.GONE);
        }

        // The int given to each tab is its filter key in the tab click handler, not an order
        // status; index 0, the full list, starts selected.
        mTabList.add(new ThirdTabBean("全部", 0, true));
        mTabList.add(new ThirdTabBean("待發貨", 1, false));
        mTabList.add(new ThirdTabBean("運送中", 2, false));
        mTabList.add(new ThirdTabBean("已簽收", 3, false));

        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A logged-out user gets the spinner closed at once and no request is sent.
                if (!UserGlobal.getUserImp().isLogin()) {
                    refreshLayout.finishRefresh();
                    return;
                }
                showLoading();
                getData();
                // Runs right after the request is queued, not after its reply, so the header
                // closes early and the loading view set by showLoading covers the wait until
                // hideLoading.
                refreshLayout.finishRefresh();
            }
        });

        // Both adapters are built before autoRefresh, so the reply handled in getData finds
        // mAdapter and mTabAdapter ready to notify.
        showRv();
        showRvTab();
        // Fires the refresh listener above, which performs the first load.
        refreshLayout.autoRefresh();

        // Setting a new click listener replaces the earlier one, so this button opens the claim
        // screen.
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, ClaimActivity.class));
            }
        });
    }

    private void showRvTab() {
        // Four columns for four tabs keeps the strip on a single row.
        rvTab.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvTab.setItemAnimator(new DefaultItemAnimator());
        mTabAdapter = new CommonAdapter<ThirdTabBean>(mContext, R.layout.item_third_tab, mTabList) {
            @Override
            protected void convert(ViewHolder holder, ThirdTabBean bean, int position) {
                holder.setText(R.id.tv_name, bean.getName());
                // The selected tab gets white text on the submit-button background; the others get
                // a fixed blue text on white.
                if (bean.isSel()) {
                    holder.setTextColor(R.id.tv_name, Color.WHITE);
                    holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_common_submit_btn_r5);
                } else {
                    holder.setTextColor(R.id.tv_name, Color.parseColor("#335184"));
                    holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_white_r5);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the tapped position is marked selected, so the highlight moves with
                        // the click.
                        for (int i = 0; i < mTabList.size(); i++) {
                            ThirdTabBean tab = mTabList.get(i);
                            tab.setSel(i == position);
                        }

                        // Rebuilds mList from mAllList by tab key: 0 copies all, 1 keeps order
                        // status 2, 2 keeps statuses 3 to 7, and any other key (here 3) keeps
                        // status 8. For example, orders with statuses 2, 5 and 8 give one row on
                        // each of tabs 1, 2 and 3 and three rows on tab 0.
                        mList.clear();
                        if (bean.getStatus() == 0) {
                            mList.addAll(mAllList);
                        } else if (bean.getStatus() == 1) {
                            for (int i = 0; i < mAllList.size(); i++) {
                                if (mAllList.get(i).getStatus() == 2) {
                                    mList.add(mAllList.get(i));
                                }
                            }
                        } else if (bean.getStatus() == 2) {
                            for (int i = 0; i < mAllList.size(); i++) {
                                if (mAllList.get(i).getStatus() == 3 || mAllList.get(i).getStatus() == 4 ||
                                        mAllList.get(i).getStatus() == 5 || mAllList.get(i).getStatus() == 6 ||
                                        mAllList.get(i).getStatus() == 7) {
                                    mList.add(mAllList.get(i));
                                }
                            }
                        } else {
                            for (int i = 0; i < mAllList.size(); i++) {
                                if (mAllList.get(i).getStatus() == 8) {
                                    mList.add(mAllList.get(i));
                                }
                            }
                        }

                        // An empty filter result shows the no-data text and the button; any rows
                        // hide both.
                        if (mList.size() > 0) {
                            tvNoData.setVisibility(View.GONE);
                            tvBtn.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            tvBtn.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The tab strip is redrawn as well, so both the old and the new highlight
                        // update.
                        mTabAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rvTab.setAdapter(mTabAdapter);
        mTabAdapter.notifyDataSetChanged();
    }

    /**
     * Mode from the arguments; empty until initView assigns it, which happens before the first
     * getData call.
     */
    String status = "";

    private void getData() {
        // Skips the request entirely when logged out, so event-driven reloads do nothing then.
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }

        // The signature is computed over a map holding only customer_id, and the same id is then
        // sent beside it, so both values must come from the same user.
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/orders")
                .addParam("sign", sign)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .request(new ACallback<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean resp) {
                        // Only code 100 is treated as success; any other code shows the server's
                        // msg in a dialog and leaves the current lists unchanged.
                        if (resp.getCode() == 100) {

                            // Both lists are cleared before refilling, so repeated reloads never
                            // duplicate rows.
                            mList.clear();
                            mAllList.clear();

                            // Mode "0" keeps every order and reports the count with Num1Event.
                            if (status.equals("0")) {
                                mList.addAll(resp.getData());
                                BusManager.getBus().post(new Num1Event(mList.size()));
                            } else if (status.equals("1")) {
                                for (int i = 0; i < resp.getData().size(); i++) {
                                    if (resp.getData().get(i).getStatus() == 1) {
                                        mList.add(resp.getData().get(i));
                                    }
                                }
                                BusManager.getBus().post(new Num2Event(mList.size()));
                            } else {
                                // This branch adds each row to both lists, so the "All" tab starts
                                // out matching mAllList; it is selected again so that the
                                // highlighted tab matches the reloaded list.
                                for (int i = 0; i < resp.getData().size(); i++) {
                                    // Together with mode "1" this splits the reply: status 1 goes
                                    // there, every other status comes here.
                                    if (resp.getData().get(i).getStatus() != 1) {
                                        mList.add(resp.getData().get(i));
                                        mAllList.add(resp.getData().get(i));
                                    }
                                }
                                // Reports the count before the tab reset, so it is the full
                                // unfiltered total.
                                BusManager.getBus().post(new Num3Event(mList.size()));
                                for (int i = 0; i < mTabList.size(); i++) {
                                    mTabList.get(i).setSel(i == 0);
                                }
                                mTabAdapter.notifyDataSetChanged();
                            }

                            // Needed because mList was changed in place under the adapter.
                            mAdapter.notifyDataSetChanged();

                            if (mList.size() > 0) {
                                tvNoData.setVisibility(View.GONE);
                                tvBtn.setVisibility(View.GONE);
                            } else {
                                tvNoData.setVisibility(View.VISIBLE);
                                tvBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Server-side refusal; the dialog shows the returned message as is.
                            UIDialogUtils.showUIDialog(mContext, resp.getMsg());
                        }
                        // Reached on both the success and the refusal path, so the loading view
                        // closes either way.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Network or parsing failure shows the generic failure string; the lists
                        // keep their previous contents.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    private void showRv() {
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        // Bound to mList itself, so the in-place filtering by tabs and getData is exactly what the
        // list shows.
        mAdapter = new CommonAdapter<OrderListBean.DataBean>(mContext, R.layout.item_first_list, mList) {
            @Override
            protected void convert(ViewHolder holder, OrderListBean.DataBean bean, int position) {
                holder.setOnClickListener(R.id.tv_up_img, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // img_status 0 opens the upload screen with only the order id; any other
                        // value opens the edit screen with the whole bean as an extra.
                        if (bean.getImg_status() == 0) {
                            Intent i = new Intent(mContext, CertUpLoadActivity.class);
                            i.putExtra("order_id", bean.getId() + "");
                            startActivity(i);
                        } else {
                            Intent i = new Intent(mContext, EditCertUpLoadActivity.class);
                            i.putExtra("bean", bean);
                            startActivity(i);
                        }
                    }
                });


                // Each bind points the grid back at this fragment, so a tap reaches
                // onClickNinePhotoItem with that row's grid.
                BGANinePhotoLayout photoLayout = holder.getView(R.id.photoLayout);

                photoLayout.setDelegate(ThirdFragment.this);

                ArrayList<String> emptyPhotos = new ArrayList<>();

                ArrayList<String> photos = new ArrayList<>();
                // Copies the image paths into the grid; an order with no images gets an empty
                // list, so a recycled row does not keep another order's thumbnails.
                if (bean.getImage().size() > 0) {
                    for (int i = 0; i < bean.getImage().size(); i++) {
                        photos.add(bean.getImage().get(i));
                        photoLayout.setData(photos);
                    }
                } else {
                    photoLayout.setData(emptyPhotos);
                }


                // Only img_status 1 gets the edit label; every other value gets the upload label.
                if (bean.getImg_status() == 1) {
                    holder.setText(R.id.tv_up_img, "編輯付款憑證");
                } else {
                    holder.setText(R.id.tv_up_img, "上傳付款憑證");
                }
                holder.setText(R.id.tv_txt, bean.getPackages() + "件貨物");
                holder.setText(R.id.tv_date, "建立日期：" + bean.getDate());
                holder.setText(R.id.tv_true_weight, "實際總重量(kg)：" + bean.getWeight_total());
                // Billed weight goes through DataUtils.getAmountValue, while actual weight is
                // shown raw.
                holder.setText(R.id.tv_weight, "計費總重量(kg)：" + DataUtils.getAmountValue(bean.getWeight()));
                holder.setText(R.id.tv_id, "訂單號：" + bean.getExpress_number());
                holder.setText(R.id.tv_total, bean.getTotal());
                holder.setText(R.id.tv_payment_method, "支付方式：" + bean.getPayment_method());
                // A delivery text equal to the fixed value gets the green background, and any
                // other text gets red; the text itself is shown either way.
                if (bean.getDelivery().equals("派送")) {
                    holder.setBackgroundRes(R.id.tv_delivery, R.drawable.bg_green_r5);
                } else {
                    holder.setBackgroundRes(R.id.tv_delivery, R.drawable.bg_red_r5);
                }
                holder.setText(R.id.tv_delivery, bean.getDelivery());

                // With an empty status name the view is cleared, so a recycled row shows no
                // other order's status.
                if (!TextUtils.isEmpty(bean.getStatus_name())) {
                    holder.setText(R.id.tv_status_name, ("/" + bean.getStatus_name()));
                } else {
                    holder.setText(R.id.tv_status_name, "");
                }


                // The logistics query is hidden for statuses 1, 2 and 8, which leaves it visible
                // for 3 to 7, the same range the second tab filters on.
                if (bean.getStatus() == 1 || bean.getStatus() == 2 || bean.getStatus() == 8) {
                    holder.setVisible(R.id.tv_query_logistics, false);
                } else {
                    holder.setVisible(R.id.tv_query_logistics, true);
                }

                holder.setOnClickListener(R.id.tv_query_logistics, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Passes both the order id and the express number as strings to the
                        // tracking screen.
                        Intent i = new Intent(mContext, LogisticsDetailsActivity.class);
                        i.putExtra("order_id", bean.getId() + "");
                        i.putExtra("num", bean.getExpress_number() + "");
                        startActivity(i);
                    }
                });

                holder.setVisible(R.id.tv_settlement, false);
                holder.setOnClickListener(R.id.tv_settlement, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        UIDialogUtils.showUIDialog(mContext, "開發中，請期待");
                    }
                });

                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // A tap anywhere else on the row opens the order details with only the id
                        // as a string.
                        Intent i = new Intent(mContext, OrderDetailsActivity.class);
                        i.putExtra("order_id", bean.getId() + "");
                        startActivity(i);
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_third;
    }

    /**
     * Runs from a photo tap and runs again through the annotation once the PRC_PHOTO_PREVIEW
     * permission request is granted.
     */
    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // With no grid tapped yet, for example a permission grant arriving first, there is nothing
        // to preview.
        if (mCurrentClickNpl == null) {
            return;
        }

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(mContext);
            photoPreviewIntentBuilder.saveImgDir(null);

            // One image uses the single-photo preview; several pass the whole list with the tapped
            // index so the preview opens on that image. For example, a tap on the third of four
            // images opens at position 2.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition()); // 当前预览图片的索引
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            // Asks for the permission; the reply comes back through onPermissionsGranted or
            // onPermissionsDenied with PRC_PHOTO_PREVIEW.
            EasyPermissions.requestPermissions(mContext, "圖片預覽需要以下權限:\n\n1.訪問設備上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Records the grid before the check, since a permission round trip re-enters
        // photoPreviewWrapper without these arguments.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @Override
    public void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only this fragment's request code triggers the toast; other codes are ignored.
        if (requestCode == PRC_PHOTO_PREVIEW) {
            Toast.makeText(mContext, "您拒絕了「圖片預覽」所需要的相關權限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onEvent(IEvent iEvent) {
        // Reloads orders after a PaySucEvent or LoginEvent whose num is 1, or after any SucEvent;
        // other event types and num values are ignored, and getData itself does nothing when
        // logged out.
        if (iEvent instanceof PaySucEvent) {
            PaySucEvent event = (PaySucEvent) iEvent;
            if (event.getNum() == 1) {
                getData();
            }
        }
        if (iEvent instanceof SucEvent) {
            getData();
        }
        if (iEvent instanceof LoginEvent) {
            LoginEvent event = (LoginEvent) iEvent;
            if (event.getNum() == 1) {
                getData();
            }
        }
    }
}
