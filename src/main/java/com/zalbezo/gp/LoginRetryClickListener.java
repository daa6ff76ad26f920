/*
 * Button handler on the retry dialog: it starts a new SLG login with the failed attempt's Activity
 * and listener, then closes the dialog.
 */
package com.zalbezo.gp;

import android.view.View;

class LoginRetryClickListener implements View.OnClickListener {

    private final LoginRetryListener parent;

    LoginRetryClickListener(LoginRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.sdk.SLGlogin(parent.activity, parent.listener);
        // Dismisses the dialog stored on the SDK instance by LoginRetryListener before it was
        // shown.
        parent.sdk.mMaterialDialog.dismiss();
    }
}
