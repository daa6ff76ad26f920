package com.zalbezo.gp.listener;

/**
 * Called once something (for example a toast) has finished.
 */
public interface SuccessListener {

    /**
     * No arguments. It only signals that the work has ended.
     */
    void onSuccess();
}
