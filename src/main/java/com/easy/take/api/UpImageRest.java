/*
 * Uploads one local image file as a multipart form and emits the server's response body as a
 * string. Nothing is sent until the returned Observable is subscribed, and the blocking call then
 * runs on whichever scheduler the caller picks.
 */
package com.easy.take.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * 上传图片：multipart POST，文件字段名 "file"，发出服务器返回的原始字符串
 */
public class UpImageRest {

    private static OkHttpClient client;

    /**
     * Synchronized lazy creation, so concurrent uploads share one client with a 15-second connect
     * timeout and 60-second read and write timeouts.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static Observable<String> upImg(Context context, final String url, final String localPath) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File file = new File(localPath);
                // The file is read only when the request body is written, so a missing path fails
                // during execute and reaches the subscriber's onError.
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), fileBody)
                        .build();
                Request request = new Request.Builder().url(url).post(body).build();
                Response response = getClient().newCall(request).execute();
                try {
                    // A non-2xx status is turned into an IOException, so subscribers see it in
                    // onError rather than as a body to parse.
                    if (!response.isSuccessful()) {
                        throw new IOException("upload failed: HTTP " + response.code());
                    }
                    return response.body().string();
                } finally {
                    // Closed in finally, so the connection is released on both success and error
                    // paths.
                    response.close();
                }
            }
        });
    }
}
