package com.zalbezo.gp.listener;

/**
 * Result of the Facebook SDK login.
 */
public interface OnFacebookLoginistener {

    /**
     * No token is passed. Read the current access token after this fires, as the login callbacks
     * do.
     */
    void onSuccess();

    void onCancel();

    void onError(String error);
}
