/*
 * Decides what the Back key does on the login dialog: it normally opens the exit prompt, but once
 * after the dialog is reshown it only clears the owner's ignoreNextBackKey flag.
 */
package com.zalbezo.gp.login2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    BackKeyListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (!this.owner.ignoreNextBackKey) {
                this.owner.showExitDialog();
            } else {
                this.owner.ignoreNextBackKey = false;
            }
        }

        // Returning false leaves the key unconsumed, so the dialog's own Back handling still runs.
        return false;
    }

    final LoginDialog owner;
}
