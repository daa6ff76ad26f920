/*
 * Negative button of the PwdDialog; it closes only that prompt and leaves the UserDialog open
 * behind it.
 */
package com.zalbezo.floats.bind;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PasswordListener owner;

    DismissDialogListener(PasswordListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
