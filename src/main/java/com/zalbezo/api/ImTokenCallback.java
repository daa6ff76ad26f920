/*
 * The listener hears only that the IM token call succeeded or failed. The token and ids go only to
 * ChatPanel.show, with an empty string as its last argument.
 */
package com.zalbezo.api;

import android.app.Activity;

import com.zalbezo.gp.listener.ImTokenListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.tool.LogUtil;

import app.sdk.chat.ChatPanel;

/**
 * IM token of EyouSdk.startLogin: opens the customer-service chat and tells the listener. Either
 * way startLogin may run again afterwards.
 */
class ImTokenCallback implements ImTokenListener {
    final EyouSdk sdk;
    final OnIMLoadingListener listener;
    final Activity activity;

    ImTokenCallback(EyouSdk sdk, OnIMLoadingListener listener, Activity activity) {
        this.sdk = sdk;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String appId, String roleId, String serverId, String token) {
        // canLogin is set before the chat opens, so if ChatPanel.show throws, login is still open
        // again.
        sdk.canLogin = true;
        ChatPanel.show(activity, appId, roleId, serverId, token, "");
        listener.onSuccess();
    }

    @Override
    public void onFaile(String message) {
        LogUtil.d("getImToken fail:" + message);
        // Set on failure too, so a failed token request does not keep startLogin from running.
        sdk.canLogin = true;
        listener.onFaile();
    }
}
