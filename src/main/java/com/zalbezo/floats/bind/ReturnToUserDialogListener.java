/*
 * Shows again the same UserDialog window that PasswordListener dismissed, instead of building a
 * new one.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnDialogShowListener;

class ReturnToUserDialogListener implements OnDialogShowListener {
    final PasswordListener owner;

    ReturnToUserDialogListener(PasswordListener owner) {
        this.owner = owner;
    }

    @Override
    public void notifyLoginDialogShow() {
        owner.owner.dialog.show();
    }
}
