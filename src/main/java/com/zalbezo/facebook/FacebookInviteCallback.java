/*
 * Adapts the outcome of the Facebook game-request dialog to OnFacebookInviteListener. Success
 * passes the request id and recipient list, cancel is forwarded, and an SDK error becomes its
 * toString text.
 */
package com.zalbezo.facebook;

import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

class FacebookInviteCallback implements FacebookCallback<GameRequestDialog.Result> {
    final FacebookManager manager;
    final OnFacebookInviteListener listener;

    FacebookInviteCallback(FacebookManager manager, OnFacebookInviteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        listener.onSuccess(result.getRequestId(), result.getRequestRecipients());
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }

    @Override
    public void onError(FacebookException error) {
        listener.onError(error.toString());
    }
}
