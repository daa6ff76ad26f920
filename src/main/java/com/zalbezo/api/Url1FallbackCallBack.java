/*
 * First stage of the server url probe: the request to the given url decides whether it becomes the
 * base url. Success stores the url in SdkConfig and then tells the listener. Failure posts to the
 * second url and passes this object to Url2FallbackCallBack, and the later stages read context,
 * listener and api from it.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

class Url1FallbackCallBack implements EyouCallBack {
    final ApiClient api;
    final Context context;
    final OnCallBackListener listener;
    final String url;

    Url1FallbackCallBack(ApiClient apiClient, Context context, String url, OnCallBackListener onCallBackListener) {
        this.api = apiClient;
        this.context = context;
        this.url = url;
        this.listener = onCallBackListener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.d("shibai" + e);
        // A saved "urllist1" value takes priority; the SdkConfig list is only the default, so it
        // must hold at least two entries.
        String url2 = (String) SharedPreferencesUtils.getParam(context, "urllist1", SdkConfig.getInstance(context).getUrlList().get(1));
        EyouHttpUtil.post(url2, new Url2FallbackCallBack(this, url2));
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("chenggong");
        SdkConfig.getInstance(this.context).setBaseUrl(this.url);
        this.listener.onSuccess(this.url);
    }
}
