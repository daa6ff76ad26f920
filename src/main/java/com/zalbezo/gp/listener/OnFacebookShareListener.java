package com.zalbezo.gp.listener;

/**
 * Result of a Facebook share.
 */
public interface OnFacebookShareListener {

    /**
     * A cancel is kept apart from an error, so a cancelled share need not show an error.
     */
    void onSuccess();

    void onCancel();

    void onError(String error);
}
