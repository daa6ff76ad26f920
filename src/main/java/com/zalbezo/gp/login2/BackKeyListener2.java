package com.zalbezo.gp.login2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener2 implements DialogInterface.OnKeyListener {
    final RegisterDialog registerDialog;

    BackKeyListener2(RegisterDialog registerDialog) {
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
