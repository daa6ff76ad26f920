/*
 * Dialog-show callback tied to a BindClickListener; its login-dialog notice is empty, so showing
 * that dialog triggers nothing further here.
 */
package com.zalbezo.floats;

import com.zalbezo.gp.listener.OnDialogShowListener;

class BindDialogListener implements OnDialogShowListener {

    final BindClickListener owner;

    BindDialogListener(BindClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void notifyLoginDialogShow() {

    }
}
