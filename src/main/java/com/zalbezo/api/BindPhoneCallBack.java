/*
 * Reads a bind-phone reply and reports it to a BindPhoneListener. Status "1" passes the Code field
 * to onSuccess, and any other status passes Code and the info message to onFail.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.BindPhoneListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneCallBack implements EyouCallBack {
    final ApiClient api;
    final BindPhoneListener listener;

    BindPhoneCallBack(ApiClient apiClient, BindPhoneListener bindPhoneListener) {
        this.api = apiClient;
        this.listener = bindPhoneListener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The fixed "404" code marks transport failures, kept apart from the server codes passed
        // on below.
        this.listener.onFail("404", "No network, please check");
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("bindPhone response:" + response);
        try {
            JSONObject reData = new JSONObject(response);
            String statusCode = reData.optString("Status");
            String Code = reData.optString("Code");
            String info = reData.optString("info");
            if (statusCode.equals("1")) {
                this.listener.onSuccess(Code);
            } else {
                this.listener.onFail(Code, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures report an empty code together with the exception text.
            this.listener.onFail("", e.toString());
        }
    }
}
