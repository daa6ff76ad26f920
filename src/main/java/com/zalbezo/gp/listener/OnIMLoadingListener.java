package com.zalbezo.gp.listener;

/**
 * Tells the game when loading the customer-service (IM) panel succeeded or failed.
 */
public interface OnIMLoadingListener {

    void onSuccess();

    /**
     * Failure carries no reason. Only the outcome is reported.
     */
    void onFaile();
}
