package com.zalbezo.gp.listener;

/**
 * Outcome of a Google Play purchase.
 */
public interface OnGooglePayListener {

    void onSuccess();

    /**
     * Failure carries no reason or error code.
     */
    void onFaile();
}
