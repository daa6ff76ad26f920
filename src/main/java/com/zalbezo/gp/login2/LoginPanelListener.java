/*
 * When the forgot-password dialog hands back control, this brings back the login dialog and the
 * floating view. It also sets ignoreNextBackKey, so the next Back press is swallowed.
 */
package com.zalbezo.gp.login2;

import com.zalbezo.floats.FloatManager;

 class LoginPanelListener implements ForgetPasswordDialog.PasswordDialogListener {
    LoginPanelListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public void notifyLoginDialogShow() {

        LoginDialog.dialog.show();
        this.owner.ignoreNextBackKey = true;
        FloatManager.getInstance(LoginDialog.activity).showView();
    }

    final LoginDialog owner;
}
