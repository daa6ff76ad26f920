package com.zalbezo.gp.listener;

/**
 * Called when a pay step has finished, whatever its outcome.
 */
public interface LoginStepListener {

    /**
     * Takes no arguments, so the listener cannot tell success from failure.
     */
    void onFinish();
}
