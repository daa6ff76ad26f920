/*
 * Handles the server reply to an account bind request and reports it to an OnBindListener.
 * onResponse parses the JSON body. A status of "1" records eyou_is_bound as "1" in shared
 * preferences and then calls onSuccess with that status. Any other status shows the message as a
 * toast and passes it to onFaile. Network errors from onError are shown as a toast and forwarded
 * as the exception text.
 */
package com.zalbezo.api;

import android.app.Activity;

import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class BindCallback implements EyouCallBack {

    final ApiClient core;
    final Activity activity;
    final OnBindListener listener;

    BindCallback(ApiClient core, Activity activity, OnBindListener listener) {
        this.core = core;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResponse(String responseString, int id) {
        LogUtil.d("bingEyouccount: " + responseString);
        try {
            JSONObject dataJson = new JSONObject(responseString);
            String status = dataJson.optString("status");
            String code = dataJson.optString("code");
            String message = dataJson.optString("message");

            // Only the exact string "1" counts as success. optString yields "" when status is
            // absent, so a reply with no status is treated as a failure.
            if (status.equals("1")) {
                SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "1");
                listener.onSuccess(status);
            } else {
                EyouToast.show(activity, message);
                listener.onFaile(message);
            }
        } catch (JSONException e) {
            // A parse failure reaches the listener but not the toast.
            e.printStackTrace();
            listener.onFaile(e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // 当网络请求错误的时候
        EyouToast.show(activity, "" + e);
        listener.onFaile(e.toString());
    }
}
