// Stand-in for okhttputils' com.zhy.http.okhttp.callback.BitmapCallback (its library is not served
// here): receives a downloaded image, decoded, on the main looper.
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BitmapCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Bitmap response, int id);

    /** Decodes the body; a body that is no image is an error. Runs on the download thread. */
    public Bitmap parseNetworkResponse(Response response, int id) throws IOException {
        InputStream in = response.body().byteStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Null is an error here; okhttputils passes it to onResponse.
            if (bitmap == null) {
                throw new IOException("the response from " + response.request().url() + " is not an image");
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
