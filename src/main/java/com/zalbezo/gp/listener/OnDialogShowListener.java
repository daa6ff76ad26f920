package com.zalbezo.gp.listener;

/**
 * Called when a floating dialog closes so the caller can show its own dialog again.
 */
public interface OnDialogShowListener {

    /**
     * No arguments. The caller decides which dialog to bring back.
     */
    void notifyLoginDialogShow();
}
