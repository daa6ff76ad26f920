/*
 * Wraps an SLG login listener to count failures on the shared SDK instance. Each result is
 * forwarded to the caller's listener first. After the third consecutive failure it shows a retry
 * dialog or switches account, depending on the stored loginType.
 */
package com.zalbezo.gp;

import android.app.Activity;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

class LoginRetryListener implements OnSLGLoginListener {
    final EyouSDK sdk;
    final OnSLGLoginListener listener;
    final Activity activity;

    LoginRetryListener(EyouSDK eyouSDK, OnSLGLoginListener loginListener, Activity activity) {
        this.sdk = eyouSDK;
        this.listener = loginListener;
        this.activity = activity;
    }


    @Override
    public void onLoginSuccessful(String uid, String token) {
        // A success resets the shared counter, so a later failure starts counting again from one.
        this.sdk.loginFailCount = 0;
        listener.onLoginSuccessful(uid, token);
    }

    @Override
    public void onLoginFailed(String reason) {
        this.sdk.loginFailCount++;
        // The caller hears about every failure, including the ones that trigger an automatic
        // retry.
        listener.onLoginFailed(reason);
        // Failures 1 and 2 retry at once. At 3 or more the dialog or account switch takes over,
        // and the counter is not reset, so after a dialog retry the next failure (count 4) goes
        // straight back here.
        if (this.sdk.loginFailCount < 3) {
            this.sdk.SLGlogin(activity, listener);
        } else {
            // Reads from the static Activity, and an unset key counts as "AndroidId".
            String loginType = (String) SharedPreferencesUtils.getParam(EyouSDK.mActivity, "loginType", "AndroidId");
            if (loginType.equals("AndroidId")) {
                // The dialog is stored on the SDK so that LoginRetryClickListener can dismiss it.
                sdk.mMaterialDialog = new MaterialDialog(EyouSDK.mActivity)
                        .setMessage("Network Error， please try agin")

                        .setPositiveButton(EyouSDK.mActivity.getString(MResource.getIdByName(EyouSDK.mActivity, "string", "im_ok")), new LoginRetryClickListener(this));
                this.sdk.mMaterialDialog.show();
            } else {
                // For a non-Android-ID login type, the account-switch login is opened with the
                // original listener, not this wrapper.
                sdk.changeAccountLogin(activity, listener);
            }
        }
    }
}
