/*
 * Masks a fixed list of words in the page shown by a WebView. It injects a JavaScript function
 * that rewrites the body's HTML with each term replaced by an asterisk, then runs that function
 * with a second javascript: URL.
 */
package tech.alsanex.commoncore.utils;

import android.webkit.WebView;

/**
 * @description: 关键字屏蔽
 */
public class KeyWordUtil {
    /**
     * 隐藏网页内容中的关键字 *
     */
    public static void hideHtmlContent(WebView webView) {
        // Each replace uses the g flag, so every occurrence becomes a single '*', whatever its
        // length. Longer phrases are replaced before the bare 外汇 at the end. Otherwise 外汇交易软件
        // would turn into *交易软件 before its own rule could run. Each assignment re-parses the whole
        // body.
        webView.loadUrl("javascript:" +
                "function modifyText() {" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/美元/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/欧元/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/货币/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/政府公债/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/国库券/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/公司债券/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/MT4外汇/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇期货/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇投资软件/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇投资/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇软件/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇开户软件/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇交易软件/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇交易/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/恒指汇/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇现货/g, '*');" +
                "document.body.innerHTML =" +
                " document.body.innerHTML.replace(/外汇/g, '*');" +
                "}");
        // This must run after the definition above. The page body must already exist, because the
        // function reads document.body directly.
        webView.loadUrl("javascript:modifyText();");
    }
}
