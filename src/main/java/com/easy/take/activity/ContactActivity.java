/*
 * Shows the support phone number. initView starts one request built from RequestParamsUtils common
 * parameters, and the number appears only when the reply's status is 1.
 */
package com.easy.take.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.api.RequestParamsUtils;
import com.easy.take.entity.ContactBean;
import com.easy.take.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;

/**
 * 聯絡我們
 */
public class ContactActivity extends BaseTitleActivity {
    private TextView tvPhone;

    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        mTitleBar.setTitleMainText("聯絡我們");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvPhone = findViewById(R.id.tv_phone);
        getData();
    }

    private void getData() {
        showLoading();
        // The key string passed here is used by RequestParamsUtils to build the request's
        // parameter map.
        Map<String, String> requestMap = RequestParamsUtils.getCommonParams("@!Contact$#!");

        PostRequest request = ViseHttp.POST("/api/V3/Contact.php")
                .addParams(requestMap);
        request.request(new ACallback<ContactBean>() {
            @Override
            public void onSuccess(ContactBean contactBean) {
                // On any other status the phone field keeps its layout text and no message is
                // shown, though loading is still hidden.
                if (contactBean.getStatus() == 1) {
                    tvPhone.setText(contactBean.getTelephone());

                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_contact;
    }

 
}
