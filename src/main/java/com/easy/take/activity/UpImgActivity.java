/*
 * Reads "order_id" through the parent first, then lets an order bean, when one is passed, replace
 * it with the order's numeric id.
 */
package com.easy.take.activity;

import com.easy.take.entity.OrderListBean;

/**
 * 上傳憑證：TopupRecordFragment 傳入充值單的 "order_id"；
 * WaybillSearchActivity 傳入 "order_id" = "" 和訂單 "bean"，此時提交訂單的 id。
 */
public class UpImgActivity extends CertUpLoadActivity {

    @Override
    protected void initData() {
        super.initData();
        OrderListBean.DataBean bean = (OrderListBean.DataBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            order_id = bean.getId() + "";
        }
    }
}
