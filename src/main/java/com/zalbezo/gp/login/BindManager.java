/*
 * Collects a third-party or account credential and hands it, with the caller's listener, to the
 * matching LoginManager2 bind call. Facebook reuses a current unexpired access token or logs in
 * first. Google always signs in first and binds with the account id, and the account route opens a
 * form. Login cancels and errors reach the listener as onFaile with a text. getBindStatus only
 * reads the stored bound flags and calls back at once.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.zalbezo.api.EyouTool;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindStatusListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * SLG 账号绑定：取得第三方账号后交给 LoginManager2 的绑定接口
 */
public class BindManager {
    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both saw null from building two.
     */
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
        // A token is reused only if it exists and has not expired; otherwise the user is taken
        // through Facebook login.
        if (FacebookManager.getInstance().getCurrentAccessToken() != null && !FacebookManager.getInstance().getCurrentAccessToken().isExpired()) {
            String token = FacebookManager.getInstance().getCurrentAccessToken().getToken();
            LoginManager2.getInstance().bindFacebookAccount(activity, ua, token, listener);
        } else {
            LogUtil.d("bindFacebook logInWithReadPermissions");
            FacebookManager.getInstance().facebookLogin(activity, new OnFacebookLoginistener() {
                @Override
                public void onSuccess() {
                    // The token is read from FacebookManager after login rather than given to
                    // onSuccess.
                    String token = FacebookManager.getInstance().getCurrentAccessToken().getToken();
                    LoginManager2.getInstance().bindFacebookAccount(activity, ua, token, listener);
                }

                @Override
                public void onCancel() {
                    // A cancel is reported as a failure with fixed text, so callers handle one
                    // failure path.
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
                // Only the account id goes to the binding; the e-mail is not sent.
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
     * 绑定 eyou 账号：玩家在绑定表单中填写账号和密码，密码按账号登录时的方式加密；绑定成功才关闭表单
     */
    public void bindEyou(final Activity activity, final String ua, final OnBindListener listener) {
        // A new form is built on each call; it is not made non-cancelable, so the back key can
        // also close it.
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_bindding_layout"));
        final EditText nameField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_name"));
        final EditText passwordField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_mima"));
        dialog.findViewById(MResource.getIdByName(activity, "id", "tv_bind_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = nameField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();
                // Trimmed empty fields are rejected with a toast and no request is made.
                if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(password)) {
                    EyouToast.show(activity, MResource.getIdByName(activity, "string", "username_pwd_not_null"));
                    return;
                }
                // The form closes only on success; on failure it stays open so the player can
                // correct the input and tap again.
                LoginManager2.getInstance().bindEyouAccount(activity, ua, username, EyouTool.getInstance().Aes(password), new OnBindListener() {
                    @Override
                    public void onSuccess(String result) {
                        dialog.dismiss();
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onFaile(String message) {
                        listener.onFaile(message);
                    }
                });
            }
        });
        dialog.findViewById(MResource.getIdByName(activity, "id", "im_bind_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the form here calls neither listener method, so the caller gets no
                // result.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取绑定状态（登录和绑定时保存的标记）
     */
    public void getBindStatus(Activity activity, OnBindStatusListener listener) {
        // Each flag defaults to "0" when it was never stored, which callers read as not bound; the
        // casts rely on the values having been saved as strings.
        listener.onBindStatus((String) SharedPreferencesUtils.getParam(activity, "facebook_is_bound", "0"),
                (String) SharedPreferencesUtils.getParam(activity, "google_is_bound", "0"),
                (String) SharedPreferencesUtils.getParam(activity, "eyou_is_bound", "0"),
                (String) SharedPreferencesUtils.getParam(activity, "email_is_bound", "0"),
                (String) SharedPreferencesUtils.getParam(activity, "phone_is_bound", "0"));
    }

    private static BindManager instance = null;
}
