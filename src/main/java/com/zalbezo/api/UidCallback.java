/*
 * Reports a server reply carrying a Uid to an OnCallBackListener. Status "1" with Code "100" sends
 * Uid to onSuccess, using "" if Uid is missing. Any other pair sends only Code to onFaile. Parse
 * failures and network errors reach onFaile as the exception text.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class UidCallback implements EyouCallBack {

    final ApiClient core;
    final OnCallBackListener listener;

    UidCallback(ApiClient core, OnCallBackListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void onResponse(String responseString, int id) {
        try {
            JSONObject dataJson = new JSONObject(responseString);
            // getString throws when Status or Code is absent, which is reported as a failure.
            String status = dataJson.getString("Status");
            String code = dataJson.getString("Code");
            if ("1".equals(status) && "100".equals(code)) {
                String mesg = dataJson.optString("Uid");
                listener.onSuccess(mesg);
            } else {

                // Code is sent as is, so a reply with Status "0" and Code "105" gives the listener
                // onFaile("105").
                listener.onFaile(code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFaile(e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // 当网络请求错误的时候
        listener.onFaile(e.toString());
    }
}
