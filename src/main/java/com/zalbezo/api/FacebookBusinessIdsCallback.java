package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the Graph reply of the user's ids in the business's apps and uses it to build and send
 * the Facebook bind request.
 */
class FacebookBusinessIdsCallback implements EyouCallBack {
    final ApiClient api;
    final Context context;
    final OnFacebookLoginListener loginListener;

    FacebookBusinessIdsCallback(ApiClient client, Context context, OnFacebookLoginListener loginListener) {
        this.api = client;
        this.context = context;
        this.loginListener = loginListener;
    }

    @Override
    public void onResponse(String resp, int statusCode) {
        // Starts with the same two credentials as ApiClient.gameParams, then adds the device ids.
        HashMap params = new HashMap<>();
        params.put("Client_id", SdkConfig.getInstance(context).gameId);
        params.put("Client_secret", SdkConfig.getInstance(context).clientSecret);
        // The "" prefix turns a null Android id into the text "null".
        params.put("android_id", "" + api.getAndroidId(context));
        // Falls back to an empty string when no advertiser id has been saved.
        String adId = (String) SharedPreferencesUtils.getParam(context.getApplicationContext(), "advertId", "");
        params.put("advertiserid", adId);
        params.put("os", "1");
        // The bind request is sent only after every entry is added, and FacebookBindCallback gets
        // this same map.
        try {
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // Each entry i adds two keys, e.g. entry 0 gives "fb_id_0" and "app_id_0";
            // a reply without "data" adds none.
            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                JSONObject o = dataArray.optJSONObject(i);
                params.put("fb_id_" + i, o.optString("id"));
                JSONObject app = o.optJSONObject("app");
                // An entry without an "app" object gives an empty app id.
                params.put("app_id_" + i, app == null ? "" : app.optString("id"));
            }

            //请求关联Facebook URL
            EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).checkFacebookPath, params, new FacebookBindCallback(this, params));
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON ends the login here, and no bind request is sent.
            loginListener.onFailed(e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception error, int statusCode) {
        // A failed Graph call ends the login the same way, with the exception text.
        loginListener.onFailed(error.toString());
    }
}
