package com.zalbezo.gp.listener;

/**
 * Result of the login panel: the signed-in uid, or the reason it failed.
 */
public interface OnLoginListener {

    void onLoginSuccessful(String uid);

    /**
     * The reason may be a raw server code such as "101". AccountLoginCallback passes it through
     * unchanged.
     */
    void onLoginFailed(String reason);
}
