package com.easy.take.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 打開與該號碼的 WhatsApp 對話
 */
public class GoWhatsAppUtils {

    public static void go2WhatsApp(Activity activity, String phone) {
        String number = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number)));
    }
}
