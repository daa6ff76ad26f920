/*
 * Reads the reply to a phone code request that returns a token. Status "1" hands the token field
 * to onSuccess, and otherwise the info message goes to onFaile. Network and JSON errors also end
 * in onFaile.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCodeTokenCallBack implements EyouCallBack {
    final ApiClient api;
    final OnCallBackListener listener;

    PhoneCodeTokenCallBack(ApiClient apiClient, OnCallBackListener onCallBackListener) {
        this.api = apiClient;
        this.listener = onCallBackListener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        this.listener.onFaile("No network, please check");
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("getPhonecode response:" + response);
        try {
            JSONObject reData = new JSONObject(response);
            String statusCode = reData.optString("Status");
            // A missing token key yields an empty string, which onSuccess would still receive when
            // Status is "1".
            String token = reData.optString("token");
            String msg = reData.optString("info");
            if (statusCode.equals("1")) {
                this.listener.onSuccess(token);
            } else {
                this.listener.onFaile(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is reported as the exception's text.
            this.listener.onFaile(e.toString());
        }
    }
}
