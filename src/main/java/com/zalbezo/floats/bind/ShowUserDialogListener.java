/*
 * Walks from ConfirmDialogListener through PasswordListener to UserDialog and shows that dismissed
 * dialog again.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnDialogShowListener;

class ShowUserDialogListener implements OnDialogShowListener {
    final ConfirmDialogListener owner;

    ShowUserDialogListener(ConfirmDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void notifyLoginDialogShow() {
        owner.owner.owner.dialog.show();
    }
}
