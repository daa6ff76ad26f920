package com.zalbezo.gp.listener;

/**
 * Outcome of a free-purchase refund or gift-pack request.
 */
public interface RefundListener {

    void onSuccess(String result);

    /**
     * Success receives the server result as a single string. Failure receives a message.
     */
    void onFail(String message);
}
