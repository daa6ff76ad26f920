package com.zalbezo.gp.listener;

/**
 * Activation result: the activity switches saved from the server's reply.
 */
public interface OnActiveListener {

    /**
     * There is no failure method, so only a successful activation is reported.
     */
    void onSuccess(boolean fbEnabled, boolean paymentEnabled, boolean fbAction, boolean rateEnabled);
}
