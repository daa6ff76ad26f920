// Stand-in for the Facebook Android SDK's com.facebook.FacebookCallback (not served here):
// how a login, share or request result is handed back.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
