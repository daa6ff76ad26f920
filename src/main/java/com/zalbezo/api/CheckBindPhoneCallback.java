/*
 * Turns the bind-phone check reply into exactly one of three GameCallback outcomes (onSuccess,
 * onCancel or error), and turns parse and transport failures into error.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.GameCallback;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class CheckBindPhoneCallback implements EyouCallBack {
   final ApiClient api;
   final GameCallback listener;

   CheckBindPhoneCallback(ApiClient client, GameCallback listener) {
      this.api = client;
      this.listener = listener;
   }

   @Override
   public void onResponse(String resp, int statusCode) {
      LogUtil.d("checkbindphone response:" + resp);
      try {
         JSONObject jsonObject = new JSONObject(resp);
         String result = jsonObject.optString("status");
         String code = jsonObject.optString("code");
         // Success needs both status "1" and code "100". Code "109" cancels whatever the status
         // is. For example, status "0" with code "100" falls through to error.
         if (result.equals("1") && code.equals("100")) {
            listener.onSuccess();
         } else if (code.equals("109")) {
            listener.onCancel();
         } else {
            listener.error();
         }
      } catch (JSONException e) {
         e.printStackTrace();
         listener.error();
      }
   }

   @Override
   public void onError(Call call, Exception error, int statusCode) {
      // A transport failure is reported the same way as an unrecognised reply. The listener is
      // used without a null check here and above.
      listener.error();
   }
}
