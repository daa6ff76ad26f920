/*
 * Second stage of the server url probe. Success reports the second url and stores it as the base
 * url, and failure posts to the third url through ListUrlRetryCallBack.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

class Url2FallbackCallBack implements EyouCallBack {
    final Url1FallbackCallBack parent;
    final String url;

    Url2FallbackCallBack(Url1FallbackCallBack url1FallbackCallBack, String url) {
        this.parent = url1FallbackCallBack;
        this.url = url;
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("chenggong222");
        // The listener is called before setBaseUrl, so during onSuccess SdkConfig still holds the
        // previous base url; Url1FallbackCallBack uses the opposite order.
        this.parent.listener.onSuccess(this.url);
        SdkConfig.getInstance(this.parent.context).setBaseUrl(this.url);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Context context = this.parent.context;
        // Reads the key "urllist2", falling back to entry 2 of the SdkConfig list, which must
        // then hold at least three urls.
        String url3 = (String) SharedPreferencesUtils.getParam(context, "urllist2", SdkConfig.getInstance(context).getUrlList().get(2));
        EyouHttpUtil.post(url3, new ListUrlRetryCallBack(this, url3));
    }
}
