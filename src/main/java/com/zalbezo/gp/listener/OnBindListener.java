package com.zalbezo.gp.listener;

/**
 * Outcome of binding an account at the login service.
 */
public interface OnBindListener {

    void onSuccess(String result);

    /**
     * Receives the server message, an exception's text, or fixed text such as "facebook cancel".
     */
    void onFaile(String message);
}
