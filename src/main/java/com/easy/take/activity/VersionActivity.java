/*
 * Shows the installed version and asks the server for the latest release, both when the screen
 * opens and when the version row is tapped. initView binds the views, calls checkVersion, then
 * fills in the local version text through the private no-argument initView. checkVersion posts a
 * signed request. When the server returns data, it shows the release notes and passes the response
 * to VersionUtils.checkVersion, whose success callback closes this screen.
 */
package com.easy.take.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.api.CallBack;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.VersionBean;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.easy.take.utils.VersionUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * Describe: 版本
 */
public class VersionActivity extends BaseTitleActivity {
    private ImageView logo;
    private TextView versionName;
    private TextView tv_data;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("版本信息");
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_version_info;
    }

    LinearLayout ll_version;
    private TextView tv_version_no;

    @Override
    public void initView(Bundle savedInstanceState) {
        ll_version = findViewById(R.id.ll_version);
        logo = findViewById(R.id.logo);
        versionName = findViewById(R.id.version_name);
        tv_data = findViewById(R.id.tv_data);
        tv_version_no = findViewById(R.id.tv_version_no);
        // The request is asynchronous, so the local version text set by initView() below appears
        // before any server reply.
        checkVersion();//检测新版本
        initView();
        // Tapping the version row repeats the check, with its own loading indicator each time.
        ll_version.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkVersion();
            }
        });
    }


    /**
     * 上传新版本
     */
    private void upVersoion() {
        showLoading();
        //校验
        Map<String, String> paramsSign = new HashMap<>();
        paramsSign.put("name", "EasyTake");
        paramsSign.put("platform", "android");
        paramsSign.put("website", "1");
        paramsSign.put("version_name", "1.1.5");
        paramsSign.put("url", "");
        paramsSign.put("content", "新版本");
        paramsSign.put("version", "16");
        paramsSign.put("isChecked", "1");
        String sign = HexUtils.encrypt(paramsSign, mContext);

        ViseHttp.POST("/api/V3/versionUpdate")
                .addParam("sign", sign)
                .addParam("version_name", "1.1.5")
                .addParam("platform", "android")
                .addParam("name", "EasyTake")
                .addParam("website", "1")
                .addParam("url", "")
                .addParam("content", "新版本")
                .addParam("version", "16")
                .addParam("isChecked", "1")
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean response) {
                        if (response.getCode() == 100) {
                            UIDialogUtils.showUIDialog(mContext, response.getMsg());
                        } else {
                            UIDialogUtils.showUIDialog(mContext, response.getMsg());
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

    private void initView() {
        // The version text comes from VersionUtils.getVersionName, formatted into the setting_v
        // string resource.
        logo.setPadding(3, 3, 5, 5);
        versionName.setText(String.format(getString(R.string.setting_v),
                VersionUtils.getVersionName(mContext)));
    }

    /**
     * 检测版本
     */
    private void checkVersion() {
        showLoading();
        //校验
        Map<String, String> paramsSign = new HashMap<>();
        paramsSign.put("platform", "android");
        paramsSign.put("website", "1");
        String sign = HexUtils.encrypt(paramsSign, mContext);
        ViseHttp.POST("/api/V3/version")
                .addParam("sign", sign)
                .addParam("platform", "android")
                .addParam("website", "1")
                .request(new ACallback<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean response) {
                        // This needs both a code of 100 and a non-null data object. Otherwise
                        // nothing is shown and only the loading indicator is closed.
                        if (response.getCode() == 100 && response.getData() != null) {
                            tv_data.setText(response.getData().getContent());
                            // The response and the flag true are passed on to VersionUtils. When
                            // it reports success through the callback, this activity finishes.
                            VersionUtils.checkVersion(mContext, response, true, new CallBack() {
                                @Override
                                public void onSuccess() {
                                    finish();
                                }

                                @Override
                                public void onFailure(String errCode, String message) {

                                }
                            });
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Failures show the generic comment_resp_fail string rather than errMsg.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

}
