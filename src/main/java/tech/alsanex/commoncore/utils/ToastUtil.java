/*
 * Shows short toasts on Utils.getApp(), so Utils.init must have run. Null text shows as empty, and
 * showSuccess behaves exactly like show.
 */
package tech.alsanex.commoncore.utils;

import android.widget.Toast;

/**
 * 全局Toast
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(Utils.getApp(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccess(String msg) {
        show(msg);
    }
}
