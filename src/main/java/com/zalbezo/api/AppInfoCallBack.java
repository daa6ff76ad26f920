/*
 * Turns the reply to an app-info request into calls on an AppInfoListener. A Status of "1" yields
 * the share picture, content, url and app url, and the app url is also saved to shared preferences
 * under "appurl". Any other status, a network error or bad JSON ends in onFaile.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.gp.listener.AppInfoListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class AppInfoCallBack implements EyouCallBack {
    final ApiClient api;
    final Context context;
    final AppInfoListener listener;

    AppInfoCallBack(ApiClient api, Context context, AppInfoListener appInfoListener) {
        this.api = api;
        this.context = context;
        this.listener = appInfoListener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Every transport failure gets the same fixed message, and the exception itself is not
        // passed on.
        this.listener.onFaile("Network connection error");
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("getImUser response:" + response);
        try {
            JSONObject reData = new JSONObject(response);
            // optString returns an empty string for a missing key, so the equals check never sees
            // null and an absent Status counts as failure.
            String statusCode = reData.optString("Status");
            String sharepic;
            String content;
            String url;
            if (statusCode.equals("1")) {
                String info = reData.optString("info");
                // "info" holds a JSON string, so it is parsed a second time; a malformed value
                // throws and is reported as a failure.
                JSONObject infoObject = new JSONObject(info);
                sharepic = infoObject.optString("sharepic");
                content = infoObject.optString("content");
                url = infoObject.optString("url");
                String appurl = infoObject.optString("appurl");
                // The app url is stored before the listener runs, so code inside onSuccess can
                // already read it back from preferences.
                SharedPreferencesUtils.setParam(this.context, "appurl", appurl);
                this.listener.onSuccess(sharepic, content, url, appurl);
                return;
            }
            this.listener.onFaile("Network connection error");
        } catch (JSONException e) {
            e.printStackTrace();
            this.listener.onFaile(e.toString());
        }
    }
}
