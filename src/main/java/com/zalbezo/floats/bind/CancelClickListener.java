/*
 * HideDialog.Builder wires this to the cancel button. It skips repeated taps by view id, disables
 * the button, then reports BUTTON_NEGATIVE to the builder's cancelListener; this click does not
 * dismiss the dialog.
 */
package com.zalbezo.floats.bind;

import android.content.DialogInterface;
import android.view.View;

import com.zalbezo.tool.ButtonUtil;

class CancelClickListener implements View.OnClickListener {
    final HideDialog.Builder builder;

    CancelClickListener(HideDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtil.isFastDoubleClick(v.getId())) return;
        builder.cancelButton.setClickable(false);
        builder.cancelListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
