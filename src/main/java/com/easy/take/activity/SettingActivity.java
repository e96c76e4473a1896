/*
 * Settings screen with a version entry, a logout row and a switch for fingerprint unlock. The
 * switch starts from the stored "pref_fingerprint_state" preference, and every user change goes
 * through updateFingerprintState, which checks the platform's fingerprint support before saving
 * true and otherwise forces the switch back off. The title bar's back action finishes with its own
 * result carrying back = "0".
 */
package com.easy.take.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.easy.take.R;
import com.easy.take.utils.PreferencesUtil;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;

/**
 * 系統設定
 */
public class SettingActivity extends BaseTitleActivity {

    private LinearLayout ll_version, ll_logOut;
    private Switch switchDefault;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // Back finishes with result code 10101 and extra back = "0" instead of the default result.
        titleBar.setTitleMainText("設定").setOnLeftTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("back", "0");
                setResult(10101, intent);
                finish();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ll_version = findViewById(R.id.ll_version);
        ll_logOut = findViewById(R.id.ll_logOut);
        switchDefault = mContentView.findViewById(R.id.switch_default);
        ll_version.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, VersionActivity.class));
            }
        });
        ll_logOut.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            }
        });
        // The saved state is applied before the listener is attached, so restoring it does not
        // call updateFingerprintState.
        switchDefault.setChecked(PreferencesUtil.getBoolean(mContext, "pref_fingerprint_state"));
        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFingerprintState(isChecked);
            }
        });
    }

    UIAlertDialog logoutDialog;

    private void showLogoutDialog() {
        logoutDialog = null;
        if (logoutDialog == null) {
            UIAlertDialog.DividerIOSBuilder builder = new UIAlertDialog.DividerIOSBuilder(mContext);
            logoutDialog = builder.setMessage("退出登錄？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            logoutDialog.setDimAmount(0.6f);
        }
        logoutDialog.show();
    }

    /**
     * Turning on saves true only when the API level is at least 23, a FingerprintManager exists,
     * it reports hardware and at least one fingerprint is enrolled. Each rejection calls
     * setChecked(false), which fires the listener again with false, so the else branch then stores
     * false; e.g. with no enrolled prints the stored state ends false and the toast says none is
     * recorded.
     */
    private void updateFingerprintState(boolean newState) {
        if (newState) {//开启
            // FingerprintManager exists only from API 23, so older devices are rejected before the
            // system service is requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
            } else {
                FingerprintManager fps = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fps == null) {//不支持指纹识别
                    switchDefault.setChecked(false);
                    ToastUtil.show(getString(R.string.fingerprint_un_support));
                } else if (!fps.isHardwareDetected()) {//不支持指纹
                    switchDefault.setChecked(false);
                    ToastUtil.show(getString(R.string.fingerprint_un_support));
                } else if (!fps.hasEnrolledFingerprints()) {//没有录入指纹
                    switchDefault.setChecked(false);
                    ToastUtil.show(getString(R.string.fingerprint_no));
                } else {
                    // The switch is already checked here, so setChecked(true) changes nothing and
                    // fires no callback; the preference is written directly.
                    switchDefault.setChecked(true);
                    PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", true);
                }
            }

        } else {//关闭
            // Turning off always succeeds and stores false.
            switchDefault.setChecked(false);
            PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", false);
        }
    }
}
