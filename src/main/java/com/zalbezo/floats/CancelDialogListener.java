/*
 * Cancel button handler for the setting dialog: it only dismisses the dialog and leaves the
 * floating window in place.
 */
package com.zalbezo.floats;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final SettingClickListener owner;

    CancelDialogListener(SettingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
