/*
 * Callback for the password row's checkBindPhone request. onSuccess opens a PwdDialog over the
 * UserDialog. onCancel hides the UserDialog and opens PhoneBindDialog, which can show it again
 * through ReturnToUserDialogListener. error shows the im_buzy string as a short toast.
 */
package com.zalbezo.floats.bind;

import android.widget.Toast;

import com.zalbezo.gp.listener.GameCallback;
import com.zalbezo.tool.MResource;

class PasswordListener implements GameCallback {
    final UserDialog owner;

    PasswordListener(UserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        PwdDialog.Builder builder = new PwdDialog.Builder(owner.activity);
        builder.setPositiveListener(new ConfirmDialogListener(this));
        builder.setNegativeListener(new DismissDialogListener(this));
        builder.create().show();
    }

    @Override
    public void onCancel() {
        owner.dialog.dismiss();
        new PhoneBindDialog(owner.activity, owner.serverId, owner.sdkUid, owner.roleId, new ReturnToUserDialogListener(this));
    }

    @Override
    public void error() {
        Toast.makeText(owner.activity, MResource.getIdByName(owner.activity, "string", "im_buzy"), Toast.LENGTH_SHORT).show();
    }

}
