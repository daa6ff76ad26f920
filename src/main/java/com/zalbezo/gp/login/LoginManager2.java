/*
 * Drives sign-in and account binding against the login service. Each request method fills a
 * HashMap with os, game id and either a device id or a user id plus method-specific fields,
 * serializes it to JSON, adds the encrypted JSON as payload to the same map, and posts the map to
 * loginServiceUrl plus an endpoint path, with a callback object that receives this manager. login2
 * picks the method from the loginType saved by earlier successful logins. The singleton shares
 * loginDialog with LoginAndroidIdCallback, which replaces it after a network error on device
 * login.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zalbezo.api.EyouApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginManager2 {
    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two threads
     * that both saw null from each constructing one.
     */
    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null)
                    instance = new LoginManager2();
            }
        }
        return instance;
    }


    /**
     * Replays the last login method: with no saved type it defaults to the device-id login, and a
     * facebook or google type restarts that provider's flow. An unrecognised value matches no
     * branch, so nothing is sent and the listener is never called.
     */
    public void login2(Activity activity, OnSLGLoginListener onslgloginlistener) {
        String loginType = (String) SharedPreferencesUtils.getParam(activity, "loginType", "AndroidId");
        if (loginType.equals("facebook")) {
            LogUtil.d("facebook login");
            loginWithFacebook(activity, onslgloginlistener);
        } else if (loginType.equals("google")) {
            LogUtil.d("google login");
            loginWithGoogle(activity, onslgloginlistener);
        } else if (loginType.equals("Zalbezo")) {
            // Credentials are read from preferences and sent unchanged.
            String password = (String) SharedPreferencesUtils.getParam(activity, "password", "");
            String username = (String) SharedPreferencesUtils.getParam(activity, "username", "");
            LogUtil.d("nimbus login");
            loginEyou(activity, username, password, onslgloginlistener);
        } else if (loginType.equals("AndroidId")) {
            LogUtil.d("androidid login");
            loginAndroidId(activity, "0", onslgloginlistener);
        }
    }


    /**
     * Binds an email to userId; unlike the login methods it sends no device id, and
     * BindEmailCallback receives the outcome together with oncallbacklistener.
     */
    public void bindEmail(Activity activity, String userId, String email, OnCallBackListener oncallbacklistener) {
        LogUtil.d("bindemail");
        HashMap hashmap = new HashMap();
        hashmap.put("email", email);
        hashmap.put("os", "1");
        hashmap.put("game_id", EyouApi.getInstance().getGameID(activity));
        hashmap.put("user_id", userId);
        // The JSON is taken before payload is put in, so the encrypted copy holds exactly the
        // plain fields, which are posted beside it; every request method follows this same order.
        JSONObject jsonobject = new JSONObject(hashmap);
        hashmap.put("payload", encryptPayload(jsonobject.toString()));
        LogUtil.d((new StringBuilder()).append("bindemail map").append(hashmap).toString());
        // The endpoint path is joined to loginServiceUrl with no separator added.
        EyouHttpUtil.post(SdkConfig.getInstance(activity).loginServiceUrl + "v2/tools/bind_email.php", hashmap, new BindEmailCallback(this, oncallbacklistener));
    }


    /**
     * Signs in with a known Google user id, sending the device id as well; GoogleSignInCallback
     * receives the reply.
     */
    final void loginGoogleToken(Activity activity, String googleUserId, OnSLGLoginListener onslgloginlistener) {
        LogUtil.d("logingoogle");
        HashMap hashmap = new HashMap();
        hashmap.put("device_uuid", (new StringBuilder()).append("").append(getDeviceId(activity)).toString());
        hashmap.put("os", "1");
        hashmap.put("game_id", EyouApi.getInstance().getGameID(activity));
        hashmap.put("google_user_id", googleUserId);
        JSONObject jsonobject = new JSONObject(hashmap);
        hashmap.put("payload", encryptPayload(jsonobject.toString()));
        LogUtil.d((new StringBuilder()).append("logingoogle map").append(hashmap).toString());
        EyouHttpUtil.post(SdkConfig.getInstance(activity).loginServiceUrl + "v2/special/sign_in_google.php", hashmap, new GoogleSignInCallback(this, activity, onslgloginlistener));
    }


    /**
     * Starts the provider sign-in through GoogleServiceManager; GoogleLoginCallback is handed this
     * manager, the activity and the listener for the result.
     */
    public void loginWithGoogle(Activity activity, OnSLGLoginListener onslgloginlistener) {
        GoogleServiceManager.getInstance().login(activity, new GoogleLoginCallback(this, activity, onslgloginlistener));
    }


    public void loginWithFacebook(Activity activity, OnSLGLoginListener onslgloginlistener) {
        // A cached Facebook token that exists and has not expired skips facebookLogin and goes
        // straight to the server; otherwise the provider login starts and FacebookLoginCallback
        // gets the result.
        if (FacebookManager.getInstance().getCurrentAccessToken() != null && !FacebookManager.getInstance().getCurrentAccessToken().isExpired()) {
            String token = FacebookManager.getInstance().getCurrentAccessToken().getToken();
            loginFacebookToken(activity, token, onslgloginlistener);
        } else {
            LogUtil.d("logInWithReadPermissions");
            FacebookManager.getInstance().facebookLogin(activity, new FacebookLoginCallback(this, activity, onslgloginlistener));
        }
    }


    /**
     * Exchanges a Facebook access token for a game login, identifying the device by its Android
     * ID.
     */
    public void loginFacebookToken(Activity activity, String token, OnSLGLoginListener onslgloginlistener) {
        LogUtil.d("loginFacebook");
        HashMap hashmap = new HashMap();
        hashmap.put("device_uuid", (new StringBuilder()).append("").append(getDeviceId(activity)).toString());
        hashmap.put("os", "1");
        hashmap.put("game_id", EyouApi.getInstance().getGameID(activity));
        hashmap.put("fb_user_token", token);
        JSONObject jsonobject = new JSONObject(hashmap);
        hashmap.put("payload", encryptPayload(jsonobject.toString()));
        // 日志中不输出令牌
        HashMap loggedMap = new HashMap(hashmap);
        loggedMap.remove("fb_user_token");
        LogUtil.d((new StringBuilder()).append("loginFacebook map").append(loggedMap).toString());
        EyouHttpUtil.post(SdkConfig.getInstance(activity).loginServiceUrl + "v2/special/sign_in_facebook.php", hashmap, new FacebookSignInCallback(this, activity, onslgloginlistener));
    }


    /**
     * Takes a Context but casts it to Activity for the game id, so a non-Activity context throws
     * ClassCastException.
     */
    public void loginAndroidId(Context context, String action, OnSLGLoginListener onslgloginlistener) {
        HashMap hashmap = new HashMap();
        // String concatenation turns a null action into the text "null".
        hashmap.put("action", (new StringBuilder()).append("").append(action).toString());
        hashmap.put("device_uuid", (new StringBuilder()).append("").append(getDeviceId(context)).toString());
        hashmap.put("os", "1");
        hashmap.put("game_id", EyouApi.getInstance().getGameID((Activity) context));
        JSONObject jsonobject = new JSONObject(hashmap);
        LogUtil.d((new StringBuilder()).append("loginForAndroidId  : ").append("json：").append(jsonobject).toString());
        hashmap.put("payload", encryptPayload(jsonobject.toString()));
        LogUtil.d((new StringBuilder()).append("loginForAndroidId  : ").append("map：").append(hashmap).toString());
        // The callback gets this manager so that a network error can reach loginDialog.
        EyouHttpUtil.post(SdkConfig.getInstance(context).loginServiceUrl + "v2/special/sign_in_device.php", hashmap, new LoginAndroidIdCallback(this, action, context, onslgloginlistener));
    }


    /**
     * Signs in with a username and password plus the device id; EyouLoginCallback handles the
     * reply.
     */
    public void loginEyou(Activity activity, String username, String password, OnSLGLoginListener onslgloginlistener) {
        LogUtil.d("loginForNimbus");
        HashMap hashmap = new HashMap();
        hashmap.put("device_uuid", (new StringBuilder()).append("").append(getDeviceId(activity)).toString());
        hashmap.put("os", "1");
        hashmap.put("game_id", EyouApi.getInstance().getGameID(activity));
        hashmap.put("user_name", username);
        hashmap.put("password", password);
        JSONObject jsonobject = new JSONObject(hashmap);
        hashmap.put("payload", encryptPayload(jsonobject.toString()));
        // 日志中不输出密码
        HashMap loggedMap = new HashMap(hashmap);
        loggedMap.remove("password");
        LogUtil.d((new StringBuilder()).append("loginForNimbus map").append(loggedMap).toString());
        EyouHttpUtil.post(SdkConfig.getInstance(activity).loginServiceUrl + "v2/special/sign_in_eyou.php", hashmap, new EyouLoginCallback(this, activity, onslgloginlistener));
    }


    /**
     * Links a Facebook token to an existing userId rather than signing in, so no device id is
     * sent; FacebookBindCallback caches the bound flag on success.
     */
    public void bindFacebookAccount(Activity activity, String userId, String token, OnBindListener onbindlistener) {
        LogUtil.d("bingFacebookAccount");
        HashMap hashmap = new HashMap();
        hashmap.put("user_id", userId);
        hashmap.put("os", "1");
        hashmap.put("game_id", EyouApi.getInstance().getGameID(activity));
        hashmap.put("fb_user_token", token);
        JSONObject jsonobject = new JSONObject(hashmap);
        hashmap.put("payload", encryptPayload(jsonobject.toString()));
        // 日志中不输出令牌
        HashMap loggedMap = new HashMap(hashmap);
        loggedMap.remove("fb_user_token");
        LogUtil.d((new StringBuilder()).append("bingFacebookAccount map").append(loggedMap).toString());
        EyouHttpUtil.post(SdkConfig.getInstance(activity).loginServiceUrl + "v2/special/bind_facebook_account.php", hashmap, new FacebookBindCallback(this, activity, onbindlistener));
    }


    /**
     * Links a Google user id to userId; the full map, including that id, is logged as is.
     */
    public void bindGoogleAccount(Activity activity, String userId, String googleUserId, OnBindListener onbindlistener) {
        LogUtil.d("bingGoogleAccount: ");
        HashMap hashmap = new HashMap();
        hashmap.put("user_id", userId);
        hashmap.put("os", "1");
        hashmap.put("game_id", EyouApi.getInstance().getGameID(activity));
        hashmap.put("google_user_id", googleUserId);
        JSONObject jsonobject = new JSONObject(hashmap);
        hashmap.put("payload", encryptPayload(jsonobject.toString()));
        LogUtil.d((new StringBuilder()).append("bingGoogleAccount map : ").append(hashmap).toString());
        EyouHttpUtil.post(SdkConfig.getInstance(activity).loginServiceUrl + "v2/special/bind_google_account.php", hashmap, new GoogleBindCallback(this, activity, onbindlistener));
    }


    /**
     * Links a username and password to userId; BindEyouCallback receives the reply with the
     * listener.
     */
    public void bindEyouAccount(Activity activity, String userId, String username, String password, OnBindListener onbindlistener) {
        LogUtil.d("bingNimbusAccount: ");
        HashMap hashmap = new HashMap();
        hashmap.put("user_id", userId);
        hashmap.put("os", "1");
        hashmap.put("game_id", EyouApi.getInstance().getGameID(activity));
        hashmap.put("user_name", username);
        hashmap.put("password", password);
        JSONObject jsonobject = new JSONObject(hashmap);
        hashmap.put("payload", encryptPayload(jsonobject.toString()));
        // 日志中不输出密码
        HashMap loggedMap = new HashMap(hashmap);
        loggedMap.remove("password");
        LogUtil.d((new StringBuilder()).append("bingNimbusAccountmap : ").append(loggedMap).toString());
        EyouHttpUtil.post(SdkConfig.getInstance(activity).loginServiceUrl + "v2/special/bind_eyou_account.php", hashmap, new BindEyouCallback(this, activity, onbindlistener));
    }


    /**
     * The JSON of every request goes through EyouTool's Aes method here, and its return value is
     * sent as the payload field.
     */
    private String encryptPayload(String s) {
        return EyouTool.getInstance().Aes(s);
    }

    /**
     * Reads android_id from Settings.Secure and falls back to Settings.System only when that is
     * null. The result is never null: if both lookups return null, StringBuilder turns it into the
     * text "null".
     */
    public String getDeviceId(Context context) {
        String s = null;
        String s1 = Settings.Secure.getString(context.getContentResolver(), "android_id");
        s = (new StringBuilder()).append("").append(s1).toString();
        if (s1 == null) {
            String s2 = Settings.System.getString(context.getContentResolver(), "android_id");
            s = (new StringBuilder()).append("").append(s2).toString();
        }
        return s;
    }

    /**
     * Read and replaced by LoginAndroidIdCallback on a network error; nothing in this class
     * assigns it.
     */
    MaterialDialog loginDialog;
    /**
     * Set once by getInstance and shared by all callers.
     */
    private static LoginManager2 instance = null;
}
