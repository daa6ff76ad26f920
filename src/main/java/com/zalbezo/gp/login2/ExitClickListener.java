/*
 * Confirming exit closes the exit prompt and then the login dialog, and then kills the app's own
 * process, so nothing after that call runs.
 */
package com.zalbezo.gp.login2;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    ExitClickListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.exitDialog.dismiss();
        LoginDialog.dialog.dismiss();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    final LoginDialog owner;
}
