package com.zalbezo.floats;

import com.zalbezo.gp.listener.OnDialogShowListener;

/**
 * The share dialog's show notice is deliberately ignored.
 */
class BindDialogListener implements OnDialogShowListener {

    final BindCallback owner;

    BindDialogListener(BindCallback owner) {
        this.owner = owner;
    }

    @Override
    public void notifyLoginDialogShow() {

    }
}
