package com.zalbezo.gp.listener;

/**
 * Result of an SLG sign-in at the login service: uid and signature token, or the reason it failed.
 */
public interface OnSLGLoginListener {

    /**
     * The token is the cp_sign value from the login reply (see SignInCallback).
     */
    void onLoginSuccessful(String uid, String token);

    void onLoginFailed(String reason);
}
