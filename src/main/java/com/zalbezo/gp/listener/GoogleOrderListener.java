package com.zalbezo.gp.listener;

/**
 * Outcome of placing a Google order: the raw reply.
 */
public interface GoogleOrderListener {

    /**
     * The reply is handed over unparsed, exactly as the server sent it.
     */
    void onSuccess(String response);

    /**
     * Carries no reason, so callers cannot tell one failure from another.
     */
    void onFaile();
}
