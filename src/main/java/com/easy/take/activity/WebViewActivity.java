/*
 * Loads the url extra into a WebView with JavaScript, zoom gestures and fit-to-screen layout, and
 * titles the screen from the title extra. Every http or https link the page follows is reloaded
 * with app=1 added, and a loading indicator is shown while each page loads. Page script can call a
 * share method through the object named android, which opens the system share chooser with the
 * given text. Closing the screen clears the app's cookies.
 */
package com.easy.take.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;

import tech.alsanex.commoncore.base.BaseTitleActivity;

public class WebViewActivity extends BaseTitleActivity {

    WebView mWebView;
    TitleBarView titleBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    private String mTitle;
    private String mUrl;
    private String customerId;

    @Override
    public void initView(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.wv_content);
        mTitle = getIntent().getStringExtra("key_title");
        // The url extra is read as a Serializable, so the caller must put it as a String; any
        // other type fails this cast.
        mUrl = (String) getIntent().getSerializableExtra("key_url");
        titleBar.setTitleMainText(mTitle);


        initViews();

    }

    private void initViews() {
        WebSettings settings = this.mWebView.getSettings();
        // JavaScript must be on for the android object added in loadWeb to be callable from the
        // page.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //設置可以支持縮放：
        settings.setSupportZoom(true);
        //設置出現縮放工具
        settings.setBuiltInZoomControls(true);
        //不顯示webview縮放按鈕
        settings.setDisplayZoomControls(false);
        //支持自動載入圖片
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");


        loadWeb();
    }

    private void loadWeb() {
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Public methods of AndroidInterface marked with JavascriptInterface become callable from
        // page script as window.android.
        mWebView.addJavascriptInterface(new AndroidInterface(), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url) {
                Log.w("lin---", "shouldOverrideUrlLoading url -     " + url);
                // Each web navigation is reloaded with the query parameter app=1 added, e.g.
                // "a?x=1" becomes "a?x=1&app=1" and "a" becomes "a?app=1"; a link of another
                // scheme, such as "tel:123", is loaded as it is. Returning true cancels the
                // original load.
                view.loadUrl(url.startsWith("http") ? Uri.parse(url).buildUpon()
                        .appendQueryParameter("app", "1").build().toString() : url);
                return true;
            }


            //頁面開始載入時調用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
               // showLoading and hideLoading come from the base activity. A redirect starts a new
               // page, so the indicator is shown again for it.
               showLoading();
            }

            //頁面載入完成時調用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
    }

    /**
     * 重寫返回鍵監聽
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; on the first page it falls through to the default
        // handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieSyncManager.getInstance in the else branch needs createInstance to have run first,
        // which is why this call comes before the version check.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager=CookieManager.getInstance();

        // Session and persistent cookies are both removed and then written out. The cookie store
        // is shared across the app, so every WebView loses its cookies, not just this one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        }else{
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    class AndroidInterface {
        public AndroidInterface() {}

        @JavascriptInterface
        public void shareArgs(String title) {//title 就是h5中传递过来的参数
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, title);
            // Wrapping the intent in a chooser lets the user pick the target app each time, with
            // the given text as the shared content.
            startActivity(Intent.createChooser(intent,"分享"));
        }
    }
}
