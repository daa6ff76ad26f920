/*
 * Callback for the phone row's checkBindPhone request. onSuccess hides the UserDialog and opens
 * PhoneDialog with DialogReturnListener. onCancel shows a TipDialog on top while the UserDialog
 * stays open. error shows the im_buzy string as a short toast.
 */
package com.zalbezo.floats.bind;

import android.widget.Toast;

import com.zalbezo.gp.listener.GameCallback;
import com.zalbezo.tool.MResource;

class PhoneBindListener implements GameCallback {
    final UserDialog owner;

    PhoneBindListener(UserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.dialog.dismiss();
        new PhoneDialog(owner.activity, owner.serverId, owner.sdkUid, owner.roleId, new DialogReturnListener(this));
    }

    @Override
    public void onCancel() {
        TipDialog.Builder builder = new TipDialog.Builder(owner.activity);
        builder.setPositiveListener(new DismissOnClickListener(this));
        builder.setNegativeListener(new CancelDismissListener(this));
        builder.create().show();
    }

    @Override
    public void error() {
        Toast.makeText(owner.activity, MResource.getIdByName(owner.activity, "string", "im_buzy"), Toast.LENGTH_SHORT).show();
    }

}
