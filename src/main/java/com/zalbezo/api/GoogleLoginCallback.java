/*
 * Turns the server reply to a Google login into OnGoogleLoginListener calls. A Status of "1" saves
 * the reply's eyou_is_bound value to shared preferences and passes Sdkuid and isnew to
 * onSuccessful. Any other Status sends Code to onFailed. A JSON parse failure or a network error
 * reaches onFailed as the exception text.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class GoogleLoginCallback implements EyouCallBack {

    final ApiClient core;
    final Context context;
    final OnGoogleLoginListener listener;

    GoogleLoginCallback(ApiClient core, Context context, OnGoogleLoginListener listener) {
        this.core = core;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(String responseString, int id) {

        LogUtil.d("谷歌登录接口: " + responseString);
        try {
            JSONObject dataJson = new JSONObject(responseString);
            String status = dataJson.optString("Status");
            String code = dataJson.optString("Code");
            String isnew = dataJson.optString("isnew");
            String sdkuid = dataJson.optString("Sdkuid");

            // The bound flag is saved only on a successful login.
            String eyou_is_bound = dataJson.optString("eyou_is_bound"); //判断是否绑定
            // Fields are read with optString, so a reply missing Sdkuid, isnew or eyou_is_bound
            // still succeeds with "" in their place. In that case the saved bound flag becomes ""
            // too.
            if (status.equals("1")) {
                SharedPreferencesUtils.setParam(context, "eyou_is_bound", eyou_is_bound);
                listener.onSuccessful(sdkuid, isnew);
            } else {
                listener.onFailed(code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailed(e.toString());
        }


    }


    @Override
    public void onError(Call call, Exception e, int id) {
        listener.onFailed(e.toString());
    }
}
