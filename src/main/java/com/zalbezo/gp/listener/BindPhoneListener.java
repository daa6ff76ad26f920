package com.zalbezo.gp.listener;

/**
 * Outcome of binding a phone: the server's code, and on failure its info text.
 */
public interface BindPhoneListener {

    /**
     * Success carries only the server's code, with no info text.
     */
    void onSuccess(String code);

    void onFail(String code, String info);
}
