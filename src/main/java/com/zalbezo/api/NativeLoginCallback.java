/*
 * Reports a server reply carrying a Uid to an OnCallBackListener. Status "1" with Code "100"
 * passes Uid to onSuccess; otherwise only Code reaches onFaile. Network errors go to onFaile as
 * the exception text.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class NativeLoginCallback implements EyouCallBack {

    final ApiClient core;
    final OnCallBackListener listener;

    NativeLoginCallback(ApiClient core, OnCallBackListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void onResponse(String responseString, int id) {
        LogUtil.d("原生登录接口:" + responseString);
        try {
            JSONObject dataJson = new JSONObject(responseString);
            // getString throws on a missing Status or Code, so such a reply ends in the catch
            // below. A missing Uid on success gives onSuccess("").
            String status = dataJson.getString("Status");
            String code = dataJson.getString("Code");
            final String uid = dataJson.optString("Uid");
            String msg = dataJson.optString("Msg");
            if ("1".equals(status) && "100".equals(code)) {
                listener.onSuccess(uid);
            } else {
                listener.onFaile(code);
            }
        } catch (JSONException e) {
            // A parse failure is reported to the listener.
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
