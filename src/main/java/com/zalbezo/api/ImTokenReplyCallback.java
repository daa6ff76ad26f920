/*
 * Interprets the server reply to an IM token request and reports it to an ImTokenListener,
 * together with the app, role and server ids kept from construction. Success needs status "1" and
 * code "100", and hands those ids and the token to onSuccess. Any other pair is reported as code
 * and msg joined by a colon. Parse and network errors send the exception text.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.ImTokenListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class ImTokenReplyCallback implements EyouCallBack {

    final ApiClient core;
    final ImTokenListener listener;
    final String appId;
    final String roleId;
    final String serverId;

    ImTokenReplyCallback(ApiClient core, ImTokenListener listener, String appId, String roleId, String serverId) {
        this.core = core;
        this.listener = listener;
        this.appId = appId;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    @Override
    public void onResponse(String responseString, int id) {
        LogUtil.d("getIMTonken: " + responseString);
        try {
            JSONObject dataJson = new JSONObject(responseString);
            // getString throws on a missing status or code, which is reported as a failure.
            String status = dataJson.getString("status");
            String code = dataJson.getString("code");
            String token = dataJson.optString("token");
            String mesg = dataJson.optString("msg");
            if ("1".equals(status) && "100".equals(code)) {
                listener.onSuccess(appId, roleId, serverId, token);
            } else {
                // For example, status "0", code "201" and msg "expired" give
                // onFaile("201:expired"), and a missing msg gives "201:".
                listener.onFaile(code + ":" + mesg);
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
