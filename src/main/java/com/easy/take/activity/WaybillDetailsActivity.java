/*
 * Shows one waybill's details from a CargoStatusRightBean.DataBean._$2Bean passed as the
 * Serializable extra "bean". It offers two actions: opening MergeGoodsActivity, and opening
 * EditClaimActivity with the same bean and type "2". No request is made; every value shown comes
 * from the extra.
 */
package com.easy.take.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.CargoStatusRightBean;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * Describe:运单详情
 */
public class WaybillDetailsActivity extends BaseTitleActivity {
    private com.aries.ui.view.radius.RadiusTextView tvExpressNumber;
    private com.aries.ui.view.radius.RadiusTextView tvStatusName;
    private TextView tvDescription;
    private TextView tvStatusName1;
    private TextView tvDate;
    private TextView tvWeight;
    private TextView tvVolumeWeight;
    private TextView tvVolumePrice;
    private TextView tvStoreDay;
    private RadiusTextView tvBtn;
    private TextView tv_edit;
    CargoStatusRightBean.DataBean._$2Bean bean;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("運單詳情")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(Color.TRANSPARENT)
        ;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvBtn = findViewById(R.id.tv_btn);
        tvExpressNumber = findViewById(R.id.tv_express_number);
        tvStatusName = findViewById(R.id.tv_status_name);
        tvDescription = findViewById(R.id.tv_description);
        tvWeight = findViewById(R.id.tv_weight);
        tv_edit = findViewById(R.id.tv_edit);
        tvStoreDay = findViewById(R.id.tv_store_day);
        tvStatusName1 = findViewById(R.id.tv_status_name_1);
        tvVolumeWeight = findViewById(R.id.tv_volume_weight);
        tvVolumePrice = findViewById(R.id.tv_volume_price);
        tvDate = findViewById(R.id.tv_date);
        // The extra must be of this type for the cast to succeed. When the extra is absent, bean
        // is null and the text views keep their layout content.
        bean = (CargoStatusRightBean.DataBean._$2Bean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            // Each line joins a fixed label and the bean's value by string concatenation, so a
            // null field shows as the text null.
            tvExpressNumber.setText("運單號：" + bean.getExpress_number());
            tvStatusName.setText(bean.getStatus_name());
            tvStatusName1.setText("貨物狀況：" + bean.getStatus_name());
            tvDescription.setText("貨物簡介：" + bean.getDescription());
            tvDate.setText("上倉日期：" + bean.getDate());
            tvWeight.setText("實際重量(kg)：" + bean.getWeight());
            tvVolumeWeight.setText("體積重量：" + bean.getVwk());
            tvVolumePrice.setText("計費體積：" + bean.getVolume());
            // The storage line keeps a fixed 60 in its text and inserts getStore_day() as the
            // number of days already stored.
            tvStoreDay.setText("可　　存：60日（已存放" + bean.getStore_day() + "日）");
        }
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the merge screen with no extras; nothing from this waybill is passed.
                startActivity(new Intent(mContext, MergeGoodsActivity.class));
            }
        });
        tv_edit.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // EditClaimActivity receives type "2" and the bean from here. The bean is null if
                // none arrived with this screen's intent.
                Intent intent = new Intent(mContext, EditClaimActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("data", bean);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_waybill_details;
    }

}
