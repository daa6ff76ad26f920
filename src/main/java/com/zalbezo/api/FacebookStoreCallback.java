/*
 * Logs the reply or error of a Facebook store request and does nothing else, so neither outcome
 * changes any state or reaches a listener.
 */
package com.zalbezo.api;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

class FacebookStoreCallback implements EyouCallBack {
   final ApiClient api;

   FacebookStoreCallback(ApiClient client) {
      this.api = client;
   }

   @Override
   public void onResponse(String resp, int statusCode) {
      LogUtil.d("FACEBOOK_STORE" + resp);
   }

   @Override
   public void onError(Call call, Exception error, int statusCode) {
      LogUtil.d("FACEBOOK_STORE error" + error);
   }
}
