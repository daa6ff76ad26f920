/*
 * Positive button of the PwdDialog that PasswordListener shows. It closes that prompt and the
 * UserDialog, then opens PhoneDialog with the user's ids and a listener that can show the
 * UserDialog again.
 */
package com.zalbezo.floats.bind;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PasswordListener owner;

    ConfirmDialogListener(PasswordListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.owner.dialog.dismiss();
        new PhoneDialog(owner.owner.activity, owner.owner.serverId, owner.owner.sdkUid, owner.owner.roleId, new ShowUserDialogListener(this));
    }
}
