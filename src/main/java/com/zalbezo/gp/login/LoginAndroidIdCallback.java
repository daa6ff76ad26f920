/*
 * Handles the reply to loginAndroidId. Status "1" parses the nested data, caches the five
 * bound-account flags and the user id in shared preferences, tracks the login, saves the device-id
 * login type and then reports success with the user id and cp_sign. Other statuses toast the
 * message and report it as failure. A network error, if the manager already holds a login dialog,
 * swaps that dialog for a network-tip dialog whose positive button gets this callback, and in
 * every case ends in onLoginFailed.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.content.Context;

import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class LoginAndroidIdCallback implements EyouCallBack {
    @Override
    public void onResponse(String response, int arg1) {
        LogUtil.d("loginForAndroidId  : " + "action：" + action + "response" + response);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            if (status.equals("1")) {
                // 登陆成功

                String datastr = jsonObject.optString("data");
                // The nested data arrives as a JSON string and is parsed a second time; a missing
                // or malformed value throws and lands in the catch.
                JSONObject userdata = new JSONObject(datastr);
                String user_id = userdata.optString("user_id");
                String cpSign = userdata.optString("cp_sign");
                String facebookBind = userdata.optString("facebook_is_bound");
                String googleBind = userdata.optString("google_is_bound");
                String eyouBind = userdata.optString("eyou_is_bound");
                String emailBind = userdata.optString("email_is_bound");
                String phoneBind = userdata.optString("phone_is_bound");
                SharedPreferencesUtils.setParam(context, "phone_is_bound", phoneBind);
                SharedPreferencesUtils.setParam(context, "email_is_bound", emailBind);
                SharedPreferencesUtils.setParam(context, "facebook_is_bound", facebookBind);
                SharedPreferencesUtils.setParam(context, "google_is_bound", googleBind);
                SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyouBind);
                // Unlike the password login callback, this one also caches the user id.
                SharedPreferencesUtils.setParam(context, "eyou_user_id", user_id);
                // Tracked with an empty tag, where the password callback passes a login-type name.
                LauncherMonitor.getInstance().loginTrack(context, user_id, "");
                SharedPreferencesUtils.setParam(context, "loginType", "AndroidId");
                listener.onLoginSuccessful(user_id, cpSign);
            } else {
                // 登录失败
                EyouToast.show((Activity) context, message + "");
                listener.onLoginFailed(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onLoginFailed(e.toString());
        }
    }

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        LogUtil.d("loginForAndroidId : " + action + " arg1" + arg1);


        MaterialDialog tipdialog = manager.loginDialog;
        // No tip dialog is built when loginDialog is null; an existing one is dismissed and
        // replaced by the new dialog, which is stored back on the manager before being shown.
        if (tipdialog != null) {
            tipdialog.dismiss();
            manager.loginDialog = new MaterialDialog(context)
                    .setTitle(context.getString(MResource.getIdByName(context, "string", "net_login_tip")))
                    .setMessage(context.getString(MResource.getIdByName(context, "string", "net_login_message")))
                    .setPositiveButton(context.getString(MResource.getIdByName(context, "string", "net_login_positive_button")), new RetryLoginClickListener(this));
            manager.loginDialog.show();
        }

        listener.onLoginFailed(arg1.toString());
    }


    final LoginManager2 manager;
    /**
     * In this class action appears only in log lines.
     */
    final String action;
    final Context context;
    final OnSLGLoginListener listener;

    LoginAndroidIdCallback(LoginManager2 manager, String action, Context context1, OnSLGLoginListener onslgloginlistener) {
        this.manager = manager;
        this.action = action;
        context = context1;
        listener = onslgloginlistener;
    }
}
