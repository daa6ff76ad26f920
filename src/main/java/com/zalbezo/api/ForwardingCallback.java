/*
 * Passes the uid on success and the code on failure straight to the wrapped listener, unchanged
 * and on the calling thread.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;

/**
 * Hands the register answer on to the caller's listener.
 */
class ForwardingCallback implements OnCallBackListener {
    final EyouSdk sdk;
    final OnCallBackListener listener;

    ForwardingCallback(EyouSdk sdk, OnCallBackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String uid) {
        listener.onSuccess(uid);
    }

    @Override
    public void onFaile(String code) {
        listener.onFaile(code);
    }
}
