/*
 * A SignInCallback whose loginType is "google"; that value is logged, sent to loginTrack and saved
 * as loginType on success.
 */
package com.zalbezo.gp.login;

import android.app.Activity;

import com.zalbezo.gp.listener.OnSLGLoginListener;

class GoogleSignInCallback extends SignInCallback {
    GoogleSignInCallback(LoginManager2 manager, Activity activity1, OnSLGLoginListener onslgloginlistener) {
        super(manager, activity1, onslgloginlistener, "google");
    }
}
