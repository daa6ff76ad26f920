package com.zalbezo.gp.listener;

/**
 * Outcome of a permission request.
 */
public interface OnPermissionListener {

    void onSuccess();

    /**
     * Failure does not say which permission was refused.
     */
    void onFail();
}
