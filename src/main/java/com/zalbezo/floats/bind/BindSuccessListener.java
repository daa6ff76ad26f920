/*
 * Passed to the bind-success toast; when invoked, it asks the PhoneDialog's listener to show the
 * login dialog and then dismisses the phone dialog.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.SuccessListener;

class BindSuccessListener implements SuccessListener {
    final BindCallback owner;

    BindSuccessListener(BindCallback callback) {
        owner = callback;
    }

    @Override
    public void onSuccess() {
        owner.dialog.listener.notifyLoginDialogShow();
        owner.dialog.dialog.dismiss();
    }
}
