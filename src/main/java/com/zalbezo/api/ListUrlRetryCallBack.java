/*
 * Last stage of the server url probe, run with the third url. Success reports that url and stores
 * it as the base url. Failure fetches a new url list, but only while ApiClient.urlListFetchAllowed
 * is set.
 */
package com.zalbezo.api;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;

import okhttp3.Call;

class ListUrlRetryCallBack implements EyouCallBack {
    final Url2FallbackCallBack parent;
    final String url;

    ListUrlRetryCallBack(Url2FallbackCallBack url2FallbackCallBack, String url) {
        this.parent = url2FallbackCallBack;
        this.url = url;
    }

    @Override
    public void onResponse(String response, int id) {
        this.parent.parent.listener.onSuccess(this.url);
        SdkConfig.getInstance(this.parent.parent.context).setBaseUrl(this.url);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Once BaseUrlCallBack has cleared the flag, a further failure here ends the chain without
        // notifying the listener.
        if (this.parent.parent.api.urlListFetchAllowed) {
            EyouHttpUtil.post(SdkConfig.getInstance(this.parent.parent.context).urlListApiUrl, new BaseUrlCallBack(this));
        }
    }
}
