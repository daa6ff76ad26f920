// Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (its library is not served here):
// builds a GET and hands it on to okhttp3; the answer is parsed on okhttp's thread and delivered
// to the callback on the main looper.
package com.zhy.http.okhttp;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static final class GetBuilder {
        private String url;
        /**
         * No id() setter, so every callback gets id 0; okhttputils' builder sets it with id(int).
         */
        private int id;

        GetBuilder() {
        }

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, id);
        }
    }

    public static final class RequestCall {
        private final String url;
        private final int id;

        RequestCall(String url, int id) {
            this.url = url;
            this.id = id;
        }

        public void execute(final BitmapCallback callback) {
            final Call call;
            try {
                call = client.newCall(new Request.Builder().url(url).get().build());
            } catch (final IllegalArgumentException e) {
                // An unusable URL (null, empty, no http/https) fails like a failed download.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e, id);
                    }
                });
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    fail(c, e);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            fail(c, new IOException("request failed, response code " + response.code()));
                            return;
                        }
                        final Bitmap bitmap = callback.parseNetworkResponse(response, id);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(bitmap, id);
                            }
                        });
                    } catch (Exception e) {
                        fail(c, e);
                    } finally {
                        response.close();
                    }
                }

                private void fail(final Call c, final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(c, e, id);
                        }
                    });
                }
            });
        }
    }
}
