// Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager (not served here).
// Login starts the sign-in screen (ACTION_LOGIN, asking for the permissions in EXTRA_PERMISSIONS)
// for a result on the caller's activity, as the SDK starts Facebook's app. Whoever answers (the
// host, or a test) returns RESULT_OK with the token in EXTRA_ACCESS_TOKEN, the user in
// EXTRA_USER_ID and optionally EXTRA_EXPIRES_IN (seconds, any number type), EXTRA_GRANTED_PERMISSIONS (else all
// asked for are granted) and EXTRA_PROFILE (a Bundle of profile fields such as name and email);
// or RESULT_CANCELED. The result reaches the registered callback through
// CallbackManager.onActivityResult and becomes the current access token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {

    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES_IN = "expires_in";
    public static final String EXTRA_GRANTED_PERMISSIONS = "granted_permissions";
    public static final String EXTRA_PROFILE = "profile";

    private static final LoginManager instance = new LoginManager();

    private volatile List<String> requestedPermissions = new ArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        requestedPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return;
                }
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                if (resultCode != Activity.RESULT_OK || token == null) {
                    callback.onError(new FacebookException(token == null && resultCode == Activity.RESULT_OK
                            ? "the login result carries no access token" : CallbackManager.errorOf(resultCode, data)));
                    return;
                }
                AccessToken accessToken = tokenFrom(data, token);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    private AccessToken tokenFrom(Intent data, String token) {
        Object seconds = data.getExtras().get(EXTRA_EXPIRES_IN);
        long expiresIn = seconds instanceof Number ? ((Number) seconds).longValue() : 0;
        Date expires = expiresIn > 0 ? new Date(System.currentTimeMillis() + expiresIn * 1000) : null;
        List<String> granted = data.getStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS);
        Set<String> permissions = new HashSet<>(granted != null ? granted : requestedPermissions);
        return new AccessToken(token, data.getStringExtra(EXTRA_USER_ID), expires, permissions,
                data.getBundleExtra(EXTRA_PROFILE));
    }

    /**
     * Only the access token is cleared, while the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
