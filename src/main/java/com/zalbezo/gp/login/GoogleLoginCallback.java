/*
 * Receives the result of the Google sign-in step for LoginManager2. On success the Google account
 * id, not the email, goes to manager.loginGoogleToken with the same activity and
 * OnSLGLoginListener. Error and cancel end the attempt through onLoginFailed; cancel uses the
 * fixed text "google cancel".
 */
package com.zalbezo.gp.login;

import android.app.Activity;

import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.LogUtil;

class GoogleLoginCallback implements OnGooglePLoginLinistener {
    /**
     * Google 登录成功后用 Google 账号 id 登录登录服务
     */
    @Override
    public void onSuccess(String id, String email) {
        LogUtil.d("google sign in : " + id);
        manager.loginGoogleToken(activity, id, listener);
    }

    @Override
    public void onError(String error) {
        LogUtil.d("google sign in : " + error);
        listener.onLoginFailed(error);
    }

    @Override
    public void onCancel() {
        listener.onLoginFailed("google cancel");
    }


    final LoginManager2 manager;
    final Activity activity;
    final OnSLGLoginListener listener;

    GoogleLoginCallback(LoginManager2 manager, Activity activity1, OnSLGLoginListener onslgloginlistener) {
        this.manager = manager;
        activity = activity1;
        listener = onslgloginlistener;
    }
}
