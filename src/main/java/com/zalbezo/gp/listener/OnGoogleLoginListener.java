package com.zalbezo.gp.listener;

/**
 * Result of a login with a Google account at the SDK server: uid and is-new flag, or the error code.
 */
public interface OnGoogleLoginListener {

    /**
     * isNew arrives as a string, not a boolean.
     */
    void onSuccessful(String uid, String isNew);

    void onFailed(String errorCode);
}
