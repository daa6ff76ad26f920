package com.zalbezo.gp.listener;

/**
 * Generic one-string result of a server call.
 */
public interface OnCallBackListener {

    void onSuccess(String result);

    /**
     * Some callers pass a numeric server code such as "101" here, not readable text.
     */
    void onFaile(String message);
}
