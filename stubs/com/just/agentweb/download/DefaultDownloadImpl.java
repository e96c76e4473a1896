// Stand-in for the AgentWeb download module (com.just.agentweb.download): hands web downloads to the system DownloadManager.
package com.just.agentweb.download;

import android.Manifest;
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
    private final DownloadListener before;
    private final Runnable onQueued;
    private final PermissionInterceptor interceptor;

    private DefaultDownloadImpl(Activity activity, DownloadListener before, Runnable onQueued, PermissionInterceptor interceptor) {
        this.activity = activity;
        this.before = before;
        this.onQueued = onQueued;
        this.interceptor = interceptor;
    }

    /** before (if any) is told of each download first; onQueued (if any) runs once it is queued. */
    public static DownloadListener create(Activity activity, WebView webView, DownloadListener before,
                                          Runnable onQueued, PermissionInterceptor interceptor) {
        return new DefaultDownloadImpl(activity, before, onQueued, interceptor);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (before != null) before.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        if (interceptor != null && interceptor.intercept(url, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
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
        if (onQueued != null) onQueued.run();
    }
}
