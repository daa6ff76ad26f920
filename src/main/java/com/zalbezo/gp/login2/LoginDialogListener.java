/*
 * Lets the register dialog hand control back to the login dialog. A finished login first calls
 * reportAdvertisingId and then reports the uid. A return request reshows the login dialog and the
 * floating view.
 */
package com.zalbezo.gp.login2;

import com.zalbezo.floats.FloatManager;

class LoginDialogListener implements RegisterDialog.LoginDialogCallback {
    LoginDialogListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public void onLoginResult(String username, String password, String uid) {
        this.owner.reportAdvertisingId(username, password, uid);
        LoginDialog.loginListener.onLoginSuccessful(uid);
    }

    @Override
    public void notifyLoginDialogShow() {
        // The flag is set before the dialog is shown, so BackKeyListener's next Back press only
        // clears it instead of opening the exit prompt.
        this.owner.ignoreNextBackKey = true;
        LoginDialog.dialog.show();
        FloatManager.getInstance(LoginDialog.activity).showView();
    }

    final LoginDialog owner;
}
