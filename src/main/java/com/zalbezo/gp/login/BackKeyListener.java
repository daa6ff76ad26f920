package com.zalbezo.gp.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements android.content.DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        if (i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0) {
            owner.listener.notifyLoginDialogShow();
            owner.dialog.dismiss();
        }
        return false;
    }


    final EmailBindDialog owner;

    BackKeyListener(EmailBindDialog emailbinddialog) {
        owner = emailbinddialog;
    }
}
