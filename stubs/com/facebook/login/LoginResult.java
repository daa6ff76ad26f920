// Stand-in for the Facebook Android SDK's com.facebook.login.LoginResult (not served here): what a
// successful login through the stand-in gave.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Lacks the SDK's getAccessToken.
 */
public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{" + accessToken + "}";
    }
}
