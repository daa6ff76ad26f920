/*
 * Stores the location details from the local-currency reply in shared preferences for later reads.
 * It reports to no listener, so callers see only the saved values.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class CurrencyTypeCallback implements EyouCallBack {
   final ApiClient api;
   final Context context;

   CurrencyTypeCallback(ApiClient client, Context context) {
      this.api = client;
      this.context = context;
   }

   @Override
   public void onResponse(String resp, int statusCode) {
      LogUtil.i("货币类型接口： " + resp);
      try {
         JSONObject jsonObject = new JSONObject(resp);
         String status = jsonObject.optString("Status");
         // The "localc" key takes the reply's "Code" field, and the other three keys keep the
         // reply's field names.
         if ("1".equals(status)) {
            String localc = jsonObject.optString("Code");
            String ip = jsonObject.optString("Ip");
            String geo = jsonObject.optString("IpGeo");
            String continent = jsonObject.optString("ContinentId");
            SharedPreferencesUtils.setParam(context, "localc", localc);
            SharedPreferencesUtils.setParam(context, "Ip", ip);
            SharedPreferencesUtils.setParam(context, "IpGeo", geo);
            SharedPreferencesUtils.setParam(context, "ContinentId", continent);
         } else if ("0".equals(status)) {
            SharedPreferencesUtils.setParam(context, "localc", "1");
            LogUtil.i("检测不到local失败 ");
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onError(Call call, Exception error, int statusCode) {
      // Only logged; values from an earlier successful call stay in preferences.
      LogUtil.i("获取getlocalcurrency失败" + error.getMessage());
   }
}
