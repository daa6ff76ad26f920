package com.zalbezo.tool;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST helper. Every answer is handed to the callback on the main looper, because the
 * callbacks touch views.
 */
public class EyouHttpUtil {

    /**
     * One client serves every request so connections and threads are reused. A request gives up
     * after 10 s without a connection, or 15 s stalled on reading or writing.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static void post(String url, EyouCallBack callBack) {
        post(url, null, callBack);
    }

    public static void post(String url, Map<String, String> params, final EyouCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs with a null key or value are left out. With no params the POST is sent
                // with an empty form.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        LogUtil.d("post:" + url);
        // Every callback is posted here, so onResponse and onError always run on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Call call;
        try {
            call = client.newCall(new Request.Builder().url(url).post(form.build()).build());
        } catch (final IllegalArgumentException e) {
            // A malformed url never reaches the network; it is reported like a network error.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // No Call exists yet, so onError gets null here and must accept it. Errors
                    // always carry id 0.
                    callBack.onError(null, e, 0);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    // A response without a body is reported as "".
                    body = response.body() != null ? response.body().string() : "";
                } catch (final IOException e) {
                    // A body that cannot be read is reported through onFailure, so the caller
                    // hears either onError or onResponse, never both.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally frees the connection on the read path and on the error
                    // path alike.
                    response.close();
                }
                // The callers read the outcome from the body's own status and code fields, so an
                // answer with a non-2xx HTTP status is handed on as well.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(body, code);
                    }
                });
            }
        });
    }
}
