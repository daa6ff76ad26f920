package com.zalbezo.gp.listener;

/**
 * Called when the user confirms a dialog.
 */
public interface ConfirmListener {

    /**
     * Takes no arguments; confirming carries no data.
     */
    void onSuccess();
}
