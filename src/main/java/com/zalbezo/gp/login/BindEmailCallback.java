/*
 * Turns the bind-email reply into a listener call. Status "1" gives onSuccess with the server
 * message, and any other status gives onFaile with that message. A reply that isn't JSON, or a
 * request error, gives onFaile with the exception text.
 */
package com.zalbezo.gp.login;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class BindEmailCallback implements EyouCallBack {
    @Override
    public void onResponse(String response, int arg1) {
        LogUtil.d("bindemail : " + response);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            // optString yields an empty string for a missing key, so a reply without status counts
            // as a failure rather than throwing.
            if (status.equals("1")) {
                // 绑定成功
                listener.onSuccess(message);
            } else {
                // 绑定失败
                listener.onFaile(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFaile(e.toString());
        }
    }

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        LogUtil.d("bindemail : " + arg1);
        listener.onFaile(arg1.toString());
    }


    final LoginManager2 manager;
    final OnCallBackListener listener;

    BindEmailCallback(LoginManager2 manager, OnCallBackListener oncallbacklistener) {
        this.manager = manager;
        listener = oncallbacklistener;
    }
}
