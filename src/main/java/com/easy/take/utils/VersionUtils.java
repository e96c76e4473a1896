package com.easy.take.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.easy.take.api.CallBack;
import com.easy.take.entity.VersionBean;
import com.easy.take.popup.VersionPopup;
import com.lxj.xpopup.XPopup;

import tech.alsanex.commoncore.utils.ToastUtil;

/**
 * 版本检测
 */
public class VersionUtils {

    /**
     * 服务器版本号大于已安装的 versionCode 时弹出更新框；manual 为 true（手动检测）且已是最新时提示。
     * isChecked == 1 为强制更新，关闭更新框时通过 callBack.onSuccess() 让调用方 finish。
     */
    public static void checkVersion(final Activity activity, VersionBean bean, boolean manual, final CallBack callBack) {
        if (bean == null || bean.getData() == null) {
            return;
        }
        final VersionBean.DataBean data = bean.getData();
        if (data.getVersion() > getVersionCode(activity)) {
            final boolean force = data.getIsChecked() == 1;
            VersionPopup popup = new VersionPopup(activity, new VersionPopup.CallBack() {
                @Override
                public void onConfirm(String value) {
                    if ("1".equals(value)) {
                        //Google Play
                        openUrl(activity, "market://details?id=" + activity.getPackageName());
                    } else if ("2".equals(value)) {
                        //Android 下载
                        openUrl(activity, data.getUrl());
                    } else if ("3".equals(value)) {
                        if (force && callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                }
            });
            new XPopup.Builder(activity)
                    .dismissOnTouchOutside(!force)
                    .asCustom(popup)
                    .show();
        } else if (manual) {
            ToastUtil.show("當前已是最新版本");
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static void openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("無法打開鏈接");
        }
    }
}
