package com.zalbezo.gp.listener;

/**
 * Called when the splash video has finished (or failed).
 */
public interface OnSplashVideoListener {

    /**
     * Also called on failure, so a finished video cannot be told from a failed one.
     */
    void onCompletion();
}
