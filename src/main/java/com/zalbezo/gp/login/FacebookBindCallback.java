/*
 * Handles the reply to bindFacebookAccount. Status "1" marks facebook_is_bound as "1" in shared
 * preferences and calls onSuccess; any other status toasts the server message and passes it to
 * onFaile. Network errors and unparsable bodies also end in onFaile, the network case with a toast
 * too.
 */
package com.zalbezo.gp.login;

import android.app.Activity;

import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookBindCallback implements EyouCallBack {
    @Override
    public void onResponse(String response, int arg1) {
        LogUtil.d("bingFacebookAccount : " + response);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            if (status.equals("1")) {
                // 绑定成功
                SharedPreferencesUtils.setParam(activity, "facebook_is_bound", "1");
                // onSuccess receives the status, which is always "1" here, not the server message.
                listener.onSuccess(status);
            } else {
                // 绑定失败
                EyouToast.show(activity, message);
                listener.onFaile(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure reports the exception text without a toast.
            listener.onFaile(e.toString());
        }
    }

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        LogUtil.d("bingFacebookAccount : " + arg1);
        EyouToast.show(activity, arg1 + "");
        listener.onFaile(arg1.toString());
    }


    final LoginManager2 manager;
    final Activity activity;
    final OnBindListener listener;

    FacebookBindCallback(LoginManager2 manager, Activity activity1, OnBindListener onbindlistener) {
        this.manager = manager;
        activity = activity1;
        listener = onbindlistener;
    }
}
