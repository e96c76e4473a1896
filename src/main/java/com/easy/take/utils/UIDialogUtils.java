package com.easy.take.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.easy.take.R;

/**
 * 提示框與確認框
 */
public class UIDialogUtils {

    /**
     * 顯示提示信息
     */
    public static void showUIDialog(Context context, String msg) {
        builder(context, msg).setPositiveButton("確認", null).create().show();
    }

    /**
     * 一個按鈕的確認框, 由調用者 show()
     */
    public static UIAlertDialog showCommonDialog1Btn(Context context, String msg, DialogInterface.OnClickListener listener) {
        return builder(context, msg).setPositiveButton("確認", listener).create();
    }

    /**
     * 取消/確認兩個按鈕, listener 為確認, 由調用者 show()
     */
    public static UIAlertDialog showCommonDialog2Btn(Context context, String msg, DialogInterface.OnClickListener listener) {
        return builder(context, msg).setNegativeButton("取消", null).setPositiveButton("確認", listener).create();
    }

    private static UIAlertDialog.DividerIOSBuilder builder(Context context, String msg) {
        return new UIAlertDialog.DividerIOSBuilder(context).setMessage(msg).setMessageTextColor(Color.BLACK)
                .setNegativeButtonTextColor(Color.parseColor("#797979")).setPositiveButtonTextColorResource(R.color.colorPrimary);
    }
}
