/*
 * Handles the HTTP result of loginEyou's username-and-password request. A network error is
 * reported as onLoginFailed with a fixed text. Status "1" leads into the nested data object: its
 * five bound-account flags are cached in shared preferences, the login is tracked, the listener
 * gets the user id and cp_sign, and the login type is saved so that login2 takes the loginEyou
 * branch next time. Any other status passes the server message to onLoginFailed.
 */
package com.zalbezo.gp.login;

import android.app.Activity;

import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class EyouLoginCallback implements EyouCallBack {
    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        LogUtil.d("loginForNimbus : " + arg1);
        listener.onLoginFailed("Network Error");
    }

    @Override
    public void onResponse(String response, int arg1) {
        LogUtil.d("loginForNimbus : " + response);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            // Any status other than "1", including a missing one, falls into the failure branch.
            if (status.equals("1")) {
                // 登陆成功
                String datastr = jsonObject.optString("data");
                // The data value is a string holding JSON and is parsed a second time; if it is
                // absent or malformed the parse throws JSONException and the catch reports
                // failure.
                JSONObject userdata = new JSONObject(datastr);
                String user_id = userdata.optString("user_id");
                String cpSign = userdata.optString("cp_sign");
                String facebookBind = userdata.optString("facebook_is_bound");
                String googleBind = userdata.optString("google_is_bound");
                String eyouBind = userdata.optString("eyou_is_bound");
                String emailBind = userdata.optString("email_is_bound");
                String phoneBind = userdata.optString("phone_is_bound");
                SharedPreferencesUtils.setParam(activity, "phone_is_bound", phoneBind);
                SharedPreferencesUtils.setParam(activity, "email_is_bound", emailBind);
                SharedPreferencesUtils.setParam(activity, "facebook_is_bound", facebookBind);
                SharedPreferencesUtils.setParam(activity, "google_is_bound", googleBind);
                SharedPreferencesUtils.setParam(activity, "eyou_is_bound", eyouBind);
                LauncherMonitor.getInstance().loginTrack(activity, user_id, "Zalbezo");
                listener.onLoginSuccessful(user_id, cpSign);
                // The type is stored after onLoginSuccessful returns, whereas the device-id
                // callback stores it before notifying.
                SharedPreferencesUtils.setParam(activity, "loginType", "Zalbezo");
            } else {
                // 登录失败
                listener.onLoginFailed(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onLoginFailed(e.toString());
        }


    }


    final LoginManager2 manager;
    final Activity activity;
    final OnSLGLoginListener listener;

    EyouLoginCallback(LoginManager2 manager, Activity activity1, OnSLGLoginListener onslgloginlistener) {
        this.manager = manager;
        activity = activity1;
        listener = onslgloginlistener;
    }
}
