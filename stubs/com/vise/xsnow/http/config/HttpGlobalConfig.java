// Stand-in for XSnow's HttpGlobalConfig: base URL, headers, timeout, cookies, retries and the
// log interceptor, and the okhttp client built from them.
package com.vise.xsnow.http.config;

import com.vise.xsnow.http.interceptor.HttpLogInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class HttpGlobalConfig {
    private String baseUrl;
    private int connectTimeout = 60;
    private boolean cookie;
    private Map<String, String> globalHeaders = new HashMap<>();
    private int retryCount;
    private HttpLogInterceptor interceptor;
    private OkHttpClient client;

    public HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpGlobalConfig connectTimeout(int seconds) {
        connectTimeout = seconds;
        client = null;
        return this;
    }

    public HttpGlobalConfig setCookie(boolean cookie) {
        this.cookie = cookie;
        client = null;
        return this;
    }

    /** Replaces the global headers; null clears them. */
    public HttpGlobalConfig globalHeaders(Map<String, String> headers) {
        globalHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        return this;
    }

    public Map<String, String> getGlobalHeaders() {
        return globalHeaders;
    }

    public HttpGlobalConfig retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpGlobalConfig interceptor(HttpLogInterceptor interceptor) {
        this.interceptor = interceptor;
        client = null;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS);
            if (cookie) builder.cookieJar(new MemoryCookieJar());
            if (interceptor != null) builder.addInterceptor(interceptor);
            client = builder.build();
        }
        return client;
    }

    /** Keeps the cookies each host sets for the life of the process. */
    private static class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> cookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            List<Cookie> kept = new ArrayList<>();
            for (Cookie old : loadForRequest(url)) {
                boolean replaced = false;
                for (Cookie c : list) replaced |= c.name().equals(old.name());
                if (!replaced) kept.add(old);
            }
            kept.addAll(list);
            cookies.put(url.host(), kept);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = cookies.get(url.host());
            return list == null ? new ArrayList<Cookie>() : list;
        }
    }
}
