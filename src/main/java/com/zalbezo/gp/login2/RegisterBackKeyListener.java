/*
 * Handles the back key on the register dialog. On a press with repeat count zero, it dismisses
 * that dialog and calls notifyLoginDialogShow on its login callback. Returning false leaves the
 * key event unconsumed.
 */
package com.zalbezo.gp.login2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RegisterBackKeyListener implements DialogInterface.OnKeyListener {
    final RegisterDialog registerDialog;

    RegisterBackKeyListener(RegisterDialog registerDialog) {
        this.registerDialog = registerDialog;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            registerDialog.dialog.dismiss();
            registerDialog.loginCallback.notifyLoginDialogShow();
        }
        return false;
    }

}
