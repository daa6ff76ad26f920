/*
 * Confirm button handler for the setting dialog: dismisses the dialog, then removes the floating
 * layout from the window through the SettingClickListener's owner.
 */
package com.zalbezo.floats;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {

    final SettingClickListener owner;

    ConfirmExitListener(SettingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        owner.owner.removeFromWindow();
    }
}
