package com.zalbezo.gp.listener;

/**
 * Result of Google sign-in: the account id and e-mail, or the error.
 */
public interface OnGooglePLoginLinistener {

    /**
     * The login and bind calls pass on the id, not the e-mail.
     */
    void onSuccess(String id, String email);

    void onError(String error);

    void onCancel();
}
