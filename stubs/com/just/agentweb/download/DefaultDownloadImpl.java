// Stand-in for the AgentWeb download module (com.just.agentweb.download): hands web downloads to the system DownloadManager.
package com.just.agentweb.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;

    private DefaultDownloadImpl(Activity activity) {
        this.activity = activity;
    }

    /** The app passes no listener, callback or interceptor (AgentWeb's is null), so only the activity is kept. */
    public static DownloadListener create(Activity activity, WebView webView, DownloadListener before,
                                          Runnable onQueued, PermissionInterceptor interceptor) {
        return new DefaultDownloadImpl(activity);
    }

    /**
     * Every download goes straight to the system DownloadManager, with no permission check and no
     * prompt, whereas AgentWeb's download module checks storage permission and downloads with its
     * own task.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimetype)
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) request.addRequestHeader("Cookie", cookies);
        if (userAgent != null) request.addRequestHeader("User-Agent", userAgent);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }
}
