/*
 * Clicking the view closes only the exit prompt and leaves the login dialog showing.
 */
package com.zalbezo.gp.login2;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    DismissClickListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.exitDialog.dismiss();
    }

    final LoginDialog owner;
}
