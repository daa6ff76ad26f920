package com.zalbezo.gp.login;

import android.app.Activity;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindStatusListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * SLG 账号绑定：取得第三方账号后交给 LoginManager2 的绑定接口
 */
public class BindManager {
    public static BindManager getInstance() {
        if (instance == null) {
            synchronized (BindManager.class) {
                if (instance == null)
                    instance = new BindManager();
            }
        }
        return instance;
    }


    /**
     * 绑定 facebook：有效令牌直接绑定，否则先登录 facebook
     */
    public void bindFacebook(final Activity activity, final String ua, final OnBindListener listener) {
        if (FacebookManager.getInstance().getCurrentAccessToken() != null && !FacebookManager.getInstance().getCurrentAccessToken().isExpired()) {
            String token = FacebookManager.getInstance().getCurrentAccessToken().getToken();
            LoginManager2.getInstance().bindFacebookAccount(activity, ua, token, listener);
        } else {
            LogUtil.d("bindFacebook logInWithReadPermissions");
            FacebookManager.getInstance().facebookLogin(activity, new OnFacebookLoginistener() {
                @Override
                public void onSuccess() {
                    String token = FacebookManager.getInstance().getCurrentAccessToken().getToken();
                    LoginManager2.getInstance().bindFacebookAccount(activity, ua, token, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFaile("facebook cancel");
                }

                @Override
                public void onError(String error) {
                    listener.onFaile(error);
                }
            });
        }
    }

    /**
     * 绑定 google：先 Google 登录，再用 Google 账号 id 绑定
     */
    public void bindGoogle(final Activity activity, final String ua, final OnBindListener listener) {
        GoogleServiceManager.getInstance().login(activity, new OnGooglePLoginLinistener() {
            @Override
            public void onSuccess(String id, String email) {
                LoginManager2.getInstance().bindGoogleAccount(activity, ua, id, listener);
            }

            @Override
            public void onError(String error) {
                listener.onFaile(error);
            }

            @Override
            public void onCancel() {
                listener.onFaile("google cancel");
            }
        });
    }

    /**
     * 绑定 eyou 账号：用登录面板保存的账号和密码
     */
    public void bindEyou(Activity activity, String ua, OnBindListener listener) {
        String username = (String) SharedPreferencesUtils.getParam(activity, "username", "");
        String password = (String) SharedPreferencesUtils.getParam(activity, "password", "");
        LoginManager2.getInstance().bindEyouAccount(activity, ua, username, password, listener);
    }

    /**
     * 获取绑定状态（登录和绑定时保存的标记）
     */
    public void getBindStatus(Activity activity, OnBindStatusListener listener) {
        listener.onBindStatus((String) SharedPreferencesUtils.getParam(activity, "facebook_is_bound", "0"),
                (String) SharedPreferencesUtils.getParam(activity, "google_is_bound", "0"),
                (String) SharedPreferencesUtils.getParam(activity, "eyou_is_bound", "0"),
                (String) SharedPreferencesUtils.getParam(activity, "email_is_bound", "0"),
                (String) SharedPreferencesUtils.getParam(activity, "phone_is_bound", "0"));
    }

    private static BindManager instance = null;
}
