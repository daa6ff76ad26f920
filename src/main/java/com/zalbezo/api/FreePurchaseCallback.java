/*
 * Handles the free-purchase info reply. On success it saves the purchase flags from the data
 * object into shared preferences and then picks a listener callback from them; failures are passed
 * on as messages.
 */
package com.zalbezo.api;

import android.app.Activity;

import com.zalbezo.gp.listener.FreePurchaseListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class FreePurchaseCallback implements EyouCallBack {
   final FreePurchaseListener listener;
   final Activity activity;
   final ApiClient accountManager;

   FreePurchaseCallback(ApiClient accountManager, Activity activity, FreePurchaseListener listener) {
      this.accountManager = accountManager;
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public void onResponse(String response, int id) {
      LogUtil.d("FreePurchase:" + response);

      try {
         JSONObject json = new JSONObject(response);
         // An empty JSON object produces no callback at all, and a JSONException is only printed,
         // so in either case the listener is not told.
         if(json.length() != 0) {
            String code = json.getString("code");
            String status = json.getString("status");
            if(code.equals("100") && status.equals("1")) {
               // data is read as text and parsed again, which works whether the server nests an
               // object or sends the JSON as a string.
               String data = json.getString("data");
               if(data != null && data.length() != 0) {
                  JSONObject dataJson = new JSONObject(data);
                  String bannerUrl = dataJson.getString("banner_url");
                  String isPurchasable = dataJson.getString("is_purchasable");
                  String purchaseStatus = dataJson.getString("purchase_status");
                  String refundStatus = dataJson.getString("refund_status");
                  String giftpackStatus = dataJson.getString("giftpack_status");
                  String googleOrderId = dataJson.getString("google_order_id");
                  // All five flags are saved before any callback, so listeners and later readers
                  // see the same values.
                  SharedPreferencesUtils.setParam(this.activity, "is_purchasable", isPurchasable);
                  SharedPreferencesUtils.setParam(this.activity, "purchase_status", purchaseStatus);
                  SharedPreferencesUtils.setParam(this.activity, "giftpack_status", giftpackStatus);
                  SharedPreferencesUtils.setParam(this.activity, "refund_status", refundStatus);
                  SharedPreferencesUtils.setParam(this.activity, "google_order_id", googleOrderId);
                  // Dispatch works as follows: purchase_status 0 with is_purchasable 0 gives
                  // onNotPurchasable, 0 with any other value gives onPurchasable, 1 gives
                  // onPurchased, and any other status gives no callback.
                  if(purchaseStatus != null)
                      if (purchaseStatus.equals("0")) {
                          if (isPurchasable.equals("0"))
                              this.listener.onNotPurchasable();
                          else
                              this.listener.onPurchasable(purchaseStatus, bannerUrl);
                      }else if(purchaseStatus.equals("1")){
                          this.listener.onPurchased(purchaseStatus, bannerUrl);
                      }
               }
            } else {
               // On failure the message field must also be present; if it is missing, getString
               // throws and the listener hears nothing.
               String message = json.getString("message");
               this.listener.onFail(message);
               LogUtil.d("GetFreePurchaseInfo:" + message);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onError(Call call, Exception e, int id) {
      LogUtil.d("GetFreePurchaseInfo Fail:" + e.toString());
      this.listener.onFail(e.toString());
   }
}
