/*
 * Passes the raw Google order reply to GoogleOrderListener without parsing it. Any delivered reply
 * therefore counts as success, and a transport error reaches onFaile with no detail.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.GoogleOrderListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

class GoogleOrderCallback implements EyouCallBack {
   final ApiClient api;
   final GoogleOrderListener listener;

   GoogleOrderCallback(ApiClient client, GoogleOrderListener listener) {
      this.api = client;
      this.listener = listener;
   }

   @Override
   public void onResponse(String resp, int statusCode) {
      LogUtil.i("谷歌下单接口： " + resp);
      listener.onSuccess(resp);
   }

   @Override
   public void onError(Call call, Exception error, int statusCode) {
      listener.onFaile();
   }
}
