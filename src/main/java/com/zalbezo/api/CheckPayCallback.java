/*
 * Reads the reply to a payment check. When both Status and Islock are "1", it stores the current
 * time under locktime and the Islock value under the key given at construction. EyouSdk.pay later
 * reads locktime to decide whether a payment is still inside the lock window. Any other reply, a
 * parse failure or a network error changes nothing.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class CheckPayCallback implements EyouCallBack {

    final ApiClient core;
    final Context context;
    final String key;

    CheckPayCallback(ApiClient core, Context context, String key) {
        this.core = core;
        this.context = context;
        this.key = key;
    }

    @Override
    public void onResponse(String responseString, int id) {
        LogUtil.d("checkPay response:" + responseString);
        try {
            JSONObject dataJson = new JSONObject(responseString);
            String status = dataJson.optString("Status");
            String islock = dataJson.optString("Islock");
            // optString gives "" for a missing key, so both fields must be present and equal to
            // "1" for anything to be stored.
            if (status.equals("1") && islock.equals("1")) {
                SharedPreferencesUtils.setParam(context, "locktime", TimeUtil.getInstance().getNowTime());//存储lock time
                SharedPreferencesUtils.setParam(context, key, islock);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }
}
