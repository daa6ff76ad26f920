/*
 * Reads a password-change reply and reports it to an OnCallBackListener. Status "1" sends the Code
 * field to onSuccess, and any other status sends the info message to onFaile.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class EditPwdCallBack implements EyouCallBack {
    final ApiClient api;
    final OnCallBackListener listener;

    EditPwdCallBack(ApiClient apiClient, OnCallBackListener onCallBackListener) {
        this.api = apiClient;
        this.listener = onCallBackListener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        this.listener.onFaile("Network connection error");
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("editPwd response:" + response);
        try {
            JSONObject reData = new JSONObject(response);
            String statusCode = reData.optString("Status");
            // Code is read on every reply, but only the success branch passes it on; on failure
            // the listener sees only the message.
            String Code = reData.optString("Code");
            String msg = reData.optString("info");
            if (statusCode.equals("1")) {
                this.listener.onSuccess(Code);
            } else {
                this.listener.onFaile(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON reaches onFaile with the exception text instead of a
            // server message.
            this.listener.onFaile(e.toString());
        }
    }
}
