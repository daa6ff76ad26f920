package com.zalbezo.tool;

import okhttp3.Call;

/**
 * Answer of an {@link EyouHttpUtil} request, delivered on the main thread.
 */
public interface EyouCallBack {

    /**
     * The server answered; body is the response text, id the HTTP status code.
     */
    void onResponse(String body, int id);

    /**
     * The request did not reach the server or the answer could not be read.
     */
    void onError(Call call, Exception e, int id);
}
