package com.zalbezo.gp.listener;

import java.util.List;

/**
 * Result of a Facebook game request (invite): request id and recipients.
 */
public interface OnFacebookInviteListener {

    /**
     * Cancel and error have separate methods, so a user cancel need not be shown as an error.
     */
    void onSuccess(String requestId, List<String> to);

    void onCancel();

    void onError(String error);
}
