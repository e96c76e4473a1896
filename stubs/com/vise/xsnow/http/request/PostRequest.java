// Stand-in for XSnow's PostRequest: a form POST whose JSON answer is parsed with Gson into the
// callback's type argument and handed to the callback on the main thread.
package com.vise.xsnow.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.config.HttpGlobalConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String suffixUrl;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String suffixUrl) {
        this.suffixUrl = suffixUrl;
    }

    /** Null values are dropped. */
    public PostRequest addParam(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return this;
    }

    public PostRequest addParams(Map<String, String> map) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) addParam(e.getKey(), e.getValue());
        return this;
    }

    public <T> void request(final ACallback<T> callback) {
        final HttpGlobalConfig config = ViseHttp.CONFIG();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        Request.Builder builder = new Request.Builder().url(url(config.getBaseUrl())).post(form.build());
        for (Map.Entry<String, String> e : config.getGlobalHeaders().entrySet()) builder.header(e.getKey(), e.getValue());
        final Request request = builder.build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T data = parse(execute(config, request), callback);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (final Exception e) {
                    final int code = e instanceof HttpException ? ((HttpException) e).code : -1;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(code, e.getMessage());
                        }
                    });
                }
            }
        }, "ViseHttp").start();
    }

    private String url(String baseUrl) {
        return baseUrl.replaceAll("/+$", "") + "/" + suffixUrl.replaceAll("^/+", "");
    }

    /** Sends the request, again on a refused connection or a time-out, up to the retry count. */
    private static String execute(HttpGlobalConfig config, Request request) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try (Response response = config.client().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new HttpException(response.code(), response.message());
                return response.body().string();
            } catch (ConnectException | SocketTimeoutException e) {
                if (attempt >= config.getRetryCount()) throw e;
            }
        }
    }

    private static <T> T parse(String body, ACallback<T> callback) {
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T data = new Gson().fromJson(body, type);
        if (data == null) throw new IllegalStateException("empty response");
        return data;
    }

    private static class HttpException extends IOException {
        final int code;

        HttpException(int code, String message) {
            super(code + " " + message);
            this.code = code;
        }
    }
}
