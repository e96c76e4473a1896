/*
 * Shows the page given in the url extra inside a container view, with a progress indicator in the
 * primary colour and a title bar that follows the page's title. The settings turn on wide viewport
 * and overview mode, and downloads go through a downloader that uses the web component's
 * permission interceptor. Pause, resume and destroy are forwarded to the web component's
 * lifecycle, and the back key walks back through the page history.
 */
package com.easy.take.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.DefaultDownloadImpl;

import tech.alsanex.commoncore.base.BaseTitleActivity;

public class WebView2Activity extends BaseTitleActivity {
    TitleBarView titleBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_web_view2;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // Kept so that the chrome client can set the page title later and onResume can focus the
        // title text.
        this.titleBar = titleBar;
    }

    protected AgentWeb mAgentWeb;
    private LinearLayout lLayoutContainer;
    String url = "";
    String customerId = "";
    boolean mBoolean = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The web view is added into this container by initWeb, so the layout must provide it.
        lLayoutContainer = findViewById(R.id.lLayout_containerWebView);
        url = getIntent().getStringExtra("url");
        Log.w("url---", url);
        initWeb();
    }

    private void initWeb(){
        // Order matters here: clients and settings are set first, createAgentWeb builds the view
        // into lLayoutContainer, ready prepares it, and only then does go load url.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(lLayoutContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Each title the page reports replaces the title bar text, so a page that
                        // changes its title updates the bar.
                        titleBar.setTitleMainText(title);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        Log.w("web---", "onProgressChanged===" + view.getUrl());
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebWebSettings(new AbsAgentWebSettings() {
                    // Set by bindAgentWebSupport; setDownloader reads it to pass on the permission
                    // interceptor, so binding must have happened before a download listener is
                    // set.
                    private AgentWeb mAgentWeb;

                    @Override
                    protected void bindAgentWebSupport(AgentWeb agentWeb) {
                        mAgentWeb = agentWeb;
                    }

                    @Override
                    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                        Log.w("web---", "setDownloader");
                        // The page's Activity is taken from the WebView's context, which is this
                        // activity because AgentWeb.with(this) builds the view on it.
                        return super.setDownloader(webView,
                                DefaultDownloadImpl.create((Activity) webView.getContext()
                                        , webView
                                        , null
                                        , null
                                        , mAgentWeb.getPermissionInterceptor()//權限攔截器
                                ));
                    }

                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        super.toSetting(webView);
                        // Applied after the base settings so that these two take effect: pages lay
                        // out with a wide viewport and open zoomed out to fit the screen.
                        getWebSettings().setUseWideViewPort(true);
                        getWebSettings().setLoadWithOverviewMode(true);
                        return this;
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);

        // Turns off the edge effect drawn when the page is scrolled past its top or bottom.
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private boolean dealWithPayUrl(String url) {
        if(url.contains("checkout_success")) {
            return true;
        }
        return false;
    }

    private boolean dealWithSpecialUrl(String url) {
        if(url.contains("route=checkout/cart")) {
            return true;
        }
        return false;
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String requestUrl = request.getUrl().toString();
            return false;
        }
    };

    @Override
    public void onPause() {
        // The web component is paused before the activity's own pause and resumed before the
        // activity's own resume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
        // Moves focus to the centred title text on each resume; the null check covers a title bar
        // that was never handed over.
        if (titleBar != null)
            titleBar.getTextView(Gravity.CENTER | Gravity.TOP).requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web component is destroyed after the activity's own teardown.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the page history; with none left it reaches
        // super.onKeyDown, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAgentWeb.back()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
