// Stand-in for XSnow's HttpLogInterceptor: writes requests and responses to logcat.
package com.vise.xsnow.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLogInterceptor implements Interceptor {
    public enum Level {NONE, BASIC, HEADERS, BODY}

    private static final String TAG = "HttpLog";
    private Level level = Level.NONE;

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) return chain.proceed(request);
        // HEADERS logs just these lines here, as BASIC does; no headers are printed.
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url());
        if (level == Level.BODY && response.body() != null) {
            Log.d(TAG, response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
