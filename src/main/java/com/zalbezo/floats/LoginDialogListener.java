package com.zalbezo.floats;

import com.zalbezo.gp.listener.OnDialogShowListener;

/**
 * Callback for the bind dialog; the dialog-show notice needs no action here.
 */
class LoginDialogListener implements OnDialogShowListener {

    final AccountClickListener owner;

    LoginDialogListener(AccountClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void notifyLoginDialogShow() {

    }
}
