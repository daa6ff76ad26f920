/*
 * Handles the free-purchase refund reply and reports it to the RefundListener.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.RefundListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class FreePurchaseRefundCallback implements EyouCallBack {
   final RefundListener listener;
   final ApiClient accountManager;

   FreePurchaseRefundCallback(ApiClient accountManager, RefundListener listener) {
      this.accountManager = accountManager;
      this.listener = listener;
   }

   @Override
   public void onResponse(String response, int id) {
      LogUtil.d("freePurchaseRefund:" + response);

      try {
         JSONObject json = new JSONObject(response);
         if(json.length() != 0) {
            String code = json.getString("code");
            String status = json.getString("status");
            // Success needs code 100 and status 1 and passes the fixed text success. An empty
            // object gives no callback, and parse errors, including a missing field, are only
            // printed.
            if(code.equals("100") && status.equals("1")) {
               this.listener.onSuccess("success");
            } else {
               String message = json.getString("message");
               this.listener.onFail(message);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onError(Call call, Exception e, int id) {
      // Transport errors reach the listener as the exception text.
      this.listener.onFail(e.toString());
   }
}
