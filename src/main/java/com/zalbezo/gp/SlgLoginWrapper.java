/*
 * Forwards SLG login results unchanged to the caller's listener; unlike LoginRetryListener it does
 * not count failures or retry.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.listener.OnSLGLoginListener;

class SlgLoginWrapper implements OnSLGLoginListener {
    /**
     * Stored but not read by either callback.
     */
    private final EyouSDK sdk;
    private final OnSLGLoginListener listener;

    SlgLoginWrapper(EyouSDK eyouSDK, OnSLGLoginListener loginListener) {
        this.sdk = eyouSDK;
        this.listener = loginListener;
    }

    @Override
    public void onLoginSuccessful(String uid, String token) {
        listener.onLoginSuccessful(uid, token);
    }

    @Override
    public void onLoginFailed(String reason) {
        listener.onLoginFailed(reason);
    }
}
