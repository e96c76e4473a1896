/*
 * Searches the signed-in customer's waybills by a number, either passed in the launching intent or
 * typed into the search field, and lists the matches with their photos. Each edit stores the
 * trimmed text in number and posts it to the orders endpoint at once, with a sign built from the
 * same parameters. An answer for text that has since changed is dropped. A second, delayed path
 * through mHandler saves the text to search history about a second after typing pauses. Tapping a
 * row's photo first checks storage permission and then opens the preview; the check method is
 * annotated so that the permission library can run it again after a grant.
 */
package com.easy.take.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.OrderListBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.SPHistoryUtil;
import com.easy.take.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.DataUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * 運單搜索
 */
public class WaybillSearchActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {
    private RecyclerView rv;
    private TextView tvNoData;
    /**
     * Backs mAdapter as the same list object handed to it, so rows change only by mutating this
     * list in place and then calling notifyDataSetChanged.
     */
    private ArrayList<OrderListBean.DataBean> mList = new ArrayList<>();
    private CommonAdapter<OrderListBean.DataBean> mAdapter;

    private EditText etSearch;

    /**
     * Current trimmed search text, set from the intent extra and on each edit. getData, its answer
     * check and the history handler all read it; TextUtils.isEmpty treats a null from a missing
     * extra as empty.
     */
    String number = "";
    /**
     * Message code for the delayed history save; removeMessages uses it to cancel a save that is
     * still pending.
     */
    private final int searchWhat = 1;

    @Override
    public int getContentLayout() {
        return R.layout.activity_waybill_search;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("運單查詢")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rv = mContentView.findViewById(R.id.rv);
        tvNoData = mContentView.findViewById(R.id.tv_no_data);
        etSearch = findViewById(R.id.et_search);
        number = getIntent().getStringExtra("number");

        // With no number extra, nothing is searched until the user types.
        if (!TextUtils.isEmpty(number)) {
            getData();
        }


        // Builds mAdapter over mList; it must run before the text watcher can fire, because the
        // watcher's empty-text branch calls mAdapter directly.
        showRv();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank or whitespace-only text schedules no history save; for example, "  " trims
                // to an empty string.
                if (editable.length() == 0 || editable.toString().trim().length() == 0) {
                } else {
                    Message message = Message.obtain();
                    message.what = searchWhat;
                    message.obj = editable.toString().trim();
                    // Each non-blank edit replaces the pending message with its own, due after
                    // 1000 ms. The handler saves the field number at delivery time, not
                    // message.obj, so it stores whatever the text is by then.
                    mHandler.removeMessages(searchWhat);
                    mHandler.sendMessageDelayed(message, 1000);
                }
                // Updated on every edit, blank ones included, because both the list refresh and
                // the delayed history save read this field.
                number = editable.toString().trim();
                // Empty text clears the rows and shows the no-data view without a request. Any
                // other text sends one request per keystroke: typing "A12" sends requests for "A",
                // "A1" and "A12", and only the last answer is kept.
                if (TextUtils.isEmpty(number)) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    getData();
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so messages are handled there. Only
     * searchWhat is handled, and it saves number as it stands when the message is delivered.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case searchWhat:
                    if (!TextUtils.isEmpty(number)) {
                        SPHistoryUtil.getInstance(mContext).save(number);
                    }
                    break;
            }
        }
    };

    //取得運單列表
    private void getData() {
        // A signed-out user gets no request, and the current rows stay as they are.
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        // The sign covers exactly the search and customer_id values that are also sent as
        // parameters, so a parameter added to the request must be added to this map too.
        Map<String, String> map = new HashMap<>();
        map.put("search", number);
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        String sign = HexUtils.encrypt(map, mContext);
        // Snapshot of the text this request is for, compared with number when the answer arrives.
        final String search = number;
        PostRequest postRequest = ViseHttp.POST("/api/V3/orders")
                .addParam("sign", sign)
                .addParam("search", number)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");

        postRequest.request(new ACallback<OrderListBean>() {
            @Override
            public void onSuccess(OrderListBean response) {
                // An answer for text that has changed since is dropped, so a late answer does not
                // overwrite the rows of a newer search.
                if (!search.equals(number)) return;
                // Only code 100 replaces the rows. Any other code shows the server's message in a
                // dialog and keeps the old rows.
                if (response.getCode() == 100) {
                    mList.clear();
                    mList.addAll(response.getData());
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(number)) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    UIDialogUtils.showUIDialog(mContext, response.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed request shows a generic failure dialog and leaves the current rows in
                // place.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }


    private void showRv() {
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        // CommonAdapter inflates item_first_list for each entry of mList and fills it through
        // convert; because views are recycled, every field and listener is reset on each bind.
        mAdapter = new CommonAdapter<OrderListBean.DataBean>(mContext, R.layout.item_first_list, mList) {
            @Override
            protected void convert(ViewHolder holder, OrderListBean.DataBean bean, int position) {
                holder.setOnClickListener(R.id.tv_up_img, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(mContext, UpImgActivity.class);
                        // The upload screen gets an empty order_id and the whole row bean.
                        intent.putExtra("order_id", "");
                        intent.putExtra("bean", bean);
                        startActivity(intent);
                    }
                });

                // The activity is the delegate for every row's photo grid, so a tap on any photo
                // goes to onClickNinePhotoItem.
                BGANinePhotoLayout photoLayout;
                photoLayout = holder.getView(R.id.photoLayout);
                photoLayout.setDelegate(WaybillSearchActivity.this);
                ArrayList<String> emptyPhotos = new ArrayList<>();
                ArrayList<String> photos = new ArrayList<>();
                // A row with photos shows them and hides the upload button. A row with none gets
                // an empty list, which clears photos left over from a recycled row, and shows the
                // upload button.
                if (bean.getImg().size() > 0) {
                    for (int j = 0; j < bean.getImg().size(); j++) {
                        photos.add(bean.getImg().get(j));
                        photoLayout.setData(photos);
                    }
                } else {
                    photoLayout.setData(emptyPhotos);
                }
                if (bean.getImg().size() > 0) {
                    holder.setVisible(R.id.tv_up_img, false);
                } else {
                    holder.setVisible(R.id.tv_up_img, true);
                }
                holder.setText(R.id.tv_txt, bean.getPackages() + "件貨物");
                holder.setText(R.id.tv_date, "建立日期：" + bean.getDate());
                holder.setText(R.id.tv_weight, "計費總重量(kg)：" + DataUtils.getAmountValue(bean.getWeight()));
                holder.setText(R.id.tv_id, "訂單號：" + bean.getExpress_number());
                holder.setText(R.id.tv_total, bean.getTotal());
                holder.setText(R.id.tv_payment_method, "支付方式：" + bean.getPayment_method());
                // Only this exact delivery text turns the badge green; every other value,
                // including a differently spelled one, gets red.
                if (bean.getDelivery().equals("派送"))
                    holder.setBackgroundRes(R.id.tv_delivery, R.drawable.bg_green_r5);
                else
                    holder.setBackgroundRes(R.id.tv_delivery, R.drawable.bg_red_r5);
                holder.setText(R.id.tv_delivery, bean.getDelivery());
                // Status 1 is shown as unpaid; every other value, such as 0 or 2, is shown as
                // paid.
                if (bean.getStatus() == 1) {
                    holder.setText(R.id.tv_status_name, "待付款");
                } else {
                    holder.setText(R.id.tv_status_name, "已付款");
                }
                holder.setOnClickListener(R.id.tv_query_logistics, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(mContext, LogisticsDetailsActivity.class);
                        intent.putExtra("order_id", bean.getId() + "");
                        intent.putExtra("num", bean.getExpress_number() + "");
                        startActivity(intent);

                    }
                });

                // Hidden on every bind, so its click handler below is never reachable from a
                // visible view.
                holder.setVisible(R.id.tv_settlement, false);
                holder.setOnClickListener(R.id.tv_settlement, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        UIDialogUtils.showUIDialog(mContext, "開發中，請期待");
                    }
                });

                //订单号
                holder.setOnClickListener(R.id.tv_id, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The order detail screen gets only the order id, as a string.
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

    /**
     * The grid last tapped, kept so that photoPreviewWrapper can read its items later, including
     * when it runs again after a permission grant.
     */
    private BGANinePhotoLayout mCurrentClickNpl;
    /**
     * Request code that ties together the permission request, the denial callback and the
     * annotated method.
     */
    private static final int PRC_PHOTO_PREVIEW = 1;

    @Override
    public void onClickExpand(BGANinePhotoLayout bgaNinePhotoLayout, View view, int i, String s, List<String> list) {

    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Only the tapped layout is stored; the position and models arguments are read back from
        // it in photoPreviewWrapper.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for this request code shows the toast; other codes are ignored.
        if (requestCode == PRC_PHOTO_PREVIEW) {
            Toast.makeText(mContext, "您拒絕了「圖片預覽」所需要的相關權限!", Toast.LENGTH_SHORT).show();
        }
    }

    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Nothing is previewed if no photo has been tapped yet.
        if (mCurrentClickNpl == null) {
            return;
        }
        File downloadDir = null;

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(mContext, perms)) {
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(mContext)
                    .saveImgDir(downloadDir); // 保存图片的目录，不传则不具备保存图片到本地的功能


            // One photo opens a single-photo preview. More photos open the whole list at the
            // tapped index, so tapping the third of five starts at position 2. A count of 0 builds
            // the intent with no photos.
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
            // Asks for storage write permission with an explanation shown first; after a grant,
            // the annotation lets the permission library call this method again, which then reads
            // mCurrentClickNpl.
            EasyPermissions.requestPermissions(mContext, "圖片預覽需要以下權限:\n\n1.訪問設備上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }
}
