/*
 * Receives the result of the Facebook login step for LoginManager2. On success it reads the
 * current access token from FacebookManager and continues with manager.loginFacebookToken, passing
 * on the same activity and OnSLGLoginListener. Cancel and error both end the attempt through
 * onLoginFailed: cancel uses the fixed text "facebook cancel", and error passes the error text.
 */
package com.zalbezo.gp.login;

import android.app.Activity;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.LogUtil;

class FacebookLoginCallback implements OnFacebookLoginistener {
    /**
     * Facebook 登录成功后用当前令牌登录登录服务
     */
    @Override
    public void onSuccess() {
        String token = FacebookManager.getInstance().getCurrentAccessToken().getToken();
        manager.loginFacebookToken(activity, token, listener);
    }

    @Override
    public void onCancel() {
        listener.onLoginFailed("facebook cancel");
    }

    @Override
    public void onError(String error) {
        LogUtil.d("facebook login : " + error);
        listener.onLoginFailed(error);
    }


    final LoginManager2 manager;
    final Activity activity;
    final OnSLGLoginListener listener;

    FacebookLoginCallback(LoginManager2 manager, Activity activity1, OnSLGLoginListener onslgloginlistener) {
        this.manager = manager;
        activity = activity1;
        listener = onslgloginlistener;
    }
}
