package com.easy.take.utils;

import android.app.Activity;
import android.content.Intent;

import com.easy.take.activity.WebViewActivity;

/**
 * 打開網頁
 */
public class WebViewHelper {

    public static void intentWebView(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        activity.startActivity(intent);
    }
}
