/*
 * Handler for the setting row: closes the popup, then shows a HideDialog. Its confirm button
 * removes the floating window, and its cancel button only dismisses the dialog.
 */
package com.zalbezo.floats;

import android.view.View;

import com.zalbezo.floats.bind.HideDialog;

class SettingClickListener implements View.OnClickListener {

    final FloatLayout owner;

    SettingClickListener(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onMainClick(view);// 隐藏弹出菜单
        HideDialog.Builder builder = new HideDialog.Builder(owner.activity);
        builder.setOkListener(new ConfirmExitListener(this));
        builder.setCancelListener(new CancelDialogListener(this));
        builder.create().show();
    }
}
