/*
 * Opens the proof screen for an existing top-up record: the record's order id is used for
 * submission, and its image list fills both grid lists, so each entry serves as the display URL
 * and as the submitted name.
 */
package com.easy.take.activity;

import com.easy.take.entity.TopupRecordBean;

/**
 * 查看/修改充值憑證：TopupRecordFragment 傳入 "bean"（TopupRecordBean.DataBean）。
 * 已上傳的憑證（img）先顯示出來，提交的是充值單的 order_id。
 */
public class EditUpImgActivity extends CertUpLoadActivity {

    @Override
    protected void initData() {
        // No super call, so only the bean sets order_id; without a bean it keeps its empty
        // default.
        TopupRecordBean.DataBean bean = (TopupRecordBean.DataBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            order_id = bean.getOrder_id();
            if (bean.getImg() != null) {
                imgListUrl.addAll(bean.getImg());
                upImgPath.addAll(bean.getImg());
            }
        }
    }
}
