/*
 * On the first Back key event (repeat count zero), calls notifyLoginDialogShow on the owning
 * EmailBindDialog's listener and then dismisses that owner's dialog.
 */
package com.zalbezo.gp.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements android.content.DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            owner.listener.notifyLoginDialogShow();
            owner.dialog.dismiss();
        }
        // Returning false leaves the event unconsumed.
        return false;
    }


    final EmailBindDialog owner;

    BackKeyListener(EmailBindDialog emailbinddialog) {
        owner = emailbinddialog;
    }
}
