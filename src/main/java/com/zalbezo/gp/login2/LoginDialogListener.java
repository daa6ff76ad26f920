package com.zalbezo.gp.login2;

import com.zalbezo.floats.FloatManager;

class LoginDialogListener implements RegisterDialog.LoginDialogCallback {
    LoginDialogListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public void onLoginResult(String advertId, String encryptedPassword, String resultCode) {
        this.owner.reportAdvertisingId(advertId, encryptedPassword, resultCode);
        LoginDialog.loginListener.onLoginSuccessful(resultCode);
    }

    @Override
    public void notifyLoginDialogShow() {
        this.owner.isLoginPending = true;
        LoginDialog.dialog.show();
        FloatManager.getInstance(LoginDialog.activity).showView();
    }

    final LoginDialog owner;
}
