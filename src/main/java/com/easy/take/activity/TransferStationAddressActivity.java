/*
 * Shows the transfer station address returned by the server as seven labelled fields, each with a
 * button that copies that field's text to the clipboard. getData posts the current user's id with
 * a sign and fills the fields from the first entry of the reply. It runs once when the screen
 * opens and again on every pull-to-refresh. The copy buttons read whatever the fields show at
 * click time, so they copy the latest loaded values, or the layout's own text if no load has
 * succeeded yet.
 */
package com.easy.take.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.TransferStationAddressBean;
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

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;

/**
 * 中轉站地址
 */
public class TransferStationAddressActivity extends BaseTitleActivity {
    /**
     * Pull-to-refresh container; its gesture only triggers getData.
     */
    private SmartRefreshLayout refreshLayout;
    private RadiusTextView tvProvince;
    /**
     * Each tvCopy view is a button paired with the text view declared just before it; initView
     * wires each pair.
     */
    private RadiusTextView tvCopyProvince;
    private RadiusTextView tvCity;
    private RadiusTextView tvCopyCity;
    private RadiusTextView tvRegion;
    private RadiusTextView tvCopyRegion;
    private RadiusTextView tvAddress;
    private RadiusTextView tvCopyAddress;
    private RadiusTextView tvPostCode;
    private RadiusTextView tvCopyPostCode;
    private RadiusTextView tvName;
    private RadiusTextView tvCopyPostName;
    private RadiusTextView tvTelephone;
    private RadiusTextView tvCopyPostTelephone;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("中轉站地址")
                .setTitleMainTextColor(Color.WHITE);
        titleBar.setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        tvProvince = findViewById(R.id.tv_province);
        tvCopyProvince = findViewById(R.id.tv_copy_province);
        tvCity = findViewById(R.id.tv_city);
        tvCopyCity = findViewById(R.id.tv_copy_city);
        tvRegion = findViewById(R.id.tv_region);
        tvCopyRegion = findViewById(R.id.tv_copy_region);
        tvAddress = findViewById(R.id.tv_address);
        tvCopyAddress = findViewById(R.id.tv_copy_address);
        tvPostCode = findViewById(R.id.tv_post_code);
        tvCopyPostCode = findViewById(R.id.tv_copy_post_code);
        tvName = findViewById(R.id.tv_name);
        tvCopyPostName = findViewById(R.id.tv_copy_post_name);
        tvTelephone = findViewById(R.id.tv_telephone);
        tvCopyPostTelephone = findViewById(R.id.tv_copy_post_telephone);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                // The refresh indicator closes right away rather than when the reply arrives;
                // showLoading inside getData shows progress for the request itself.
                refreshLayout.finishRefresh();
            }
        });
        // Initial load, separate from refresh, because the listener above fires only on a pull
        // gesture.
        getData();
        tvCopyProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvProvince);
            }
        });
        tvCopyCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvCity);
            }
        });
        tvCopyRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvRegion);
            }
        });
        tvCopyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvAddress);
            }
        });
        tvCopyPostCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvPostCode);
            }
        });
        // The button names differ from their targets here: tvCopyPostName copies tvName and
        // tvCopyPostTelephone copies tvTelephone.
        tvCopyPostName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvName);
            }
        });
        tvCopyPostTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvTelephone);
            }
        });
    }

    /**
     * Copies the view's text with leading and trailing whitespace trimmed, under a null label,
     * then confirms with a dialog; an empty field copies an empty string.
     */
    private void copy(RadiusTextView textView){
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 將文本内容放到系統剪貼板裡。
        cm.setPrimaryClip(ClipData.newPlainText(null, textView.getText().toString().trim()));
        UIDialogUtils.showUIDialog(mContext, "複製成功");
    }

    private void getData() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Reads the current user's id with no login check, so this screen expects a user to be
        // logged in.
        params.put("id", UserGlobal.getUserImp().getCurrentUser().id + "");
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest request = ViseHttp.POST("/api/V3/warehouse")
                .addParam("id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("sign", sign);

        request.request(new ACallback<TransferStationAddressBean>() {
            @Override
            public void onSuccess(TransferStationAddressBean data) {
                if (data.getCode() == 100) {
                    // Only the first address in the list is shown; if the list is empty, the
                    // fields keep their previous text and no message appears.
                    if(data.getData().size() > 0){
                        tvProvince.setText(data.getData().get(0).getProvince());
                        tvCity.setText(data.getData().get(0).getCity());
                        tvRegion.setText(data.getData().get(0).getRegion());
                        tvAddress.setText(data.getData().get(0).getAddress());
                        tvPostCode.setText(data.getData().get(0).getPost_code());
                        tvName.setText(data.getData().get(0).getName());
                        tvTelephone.setText(data.getData().get(0).getTelephone());
                    }
                } else {
                    // Any code other than 100 shows the server's msg in a dialog and leaves the
                    // fields unchanged.
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                hideLoading();

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On a transport failure, a generic string resource is shown instead of errMsg.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_transfer_station_address;
    }
}
